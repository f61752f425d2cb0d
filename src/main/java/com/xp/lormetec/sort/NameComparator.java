/*
 * Orders SquareUserInfo entries by the first pinyin letter of the address-book name: empty names
 * or empty pinyin first, then A to Z, then initials that are not letters. Only the initial is
 * compared, so two names with the same initial are equal.
 */
package com.xp.lormetec.sort;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.xp.lormetec.http.json.object.SquareUserInfo;

import java.util.Comparator;

public class NameComparator implements Comparator {
    PinyinHelper pinyinHelper = PinyinHelper.getInstance();

    @SuppressLint("DefaultLocale")
    public int compareName(SquareUserInfo o1, SquareUserInfo o2) {
        // Starting at -1 means an entry whose address-book name is empty sorts ahead of the other;
        // two empty names compare as equal.
        int ret = -1;
        try {
            if (TextUtils.isEmpty(o1.getAddressBookName())) {
                ret = TextUtils.isEmpty(o2.getAddressBookName()) ? 0 : -1;
            } else if (TextUtils.isEmpty(o2.getAddressBookName())) {
                ret = 1;
            } else {
                String p1 = pinyinHelper.toPinyin(o1.getAddressBookName());
                String p2 = pinyinHelper.toPinyin(o2.getAddressBookName());
                if (TextUtils.isEmpty(p1)) {
                    ret = TextUtils.isEmpty(p2) ? 0 : -1;
                } else if (TextUtils.isEmpty(p2)) {
                    ret = 1;
                } else {
                    // Only the first pinyin letter is compared. Anything outside A-Z becomes "#",
                    // and "#" sorts after every letter. Two "#" entries return 0.
                    String l1 = p1.substring(0, 1).toUpperCase();
                    String l2 = p2.substring(0, 1).toUpperCase();
                    if (!l1.matches("[A-Z]")) {
                        l1 = "#";
                    }
                    if (!l2.matches("[A-Z]")) {
                        l2 = "#";
                    }
                    if (l1.equals("@") || l2.equals("#")) {
                        // Reached for a letter against "#", which gives -1 so the letter sorts
                        // first, or for two "#" initials, which gives 0.
                        ret = l1.equals(l2) ? 0 : -1;
                    } else if (l1.equals("#") || l2.equals("@")) {
                        ret = 1;
                    } else {
                        // Plain letter order; "B" against "D" gives -2.
                        ret = l1.compareTo(l2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as one inside toPinyin, makes the pair compare equal.
            ret = 0;
        }
        return ret;
    }

    /**
     * Raw Comparator: each argument is cast to SquareUserInfo, so other types throw
     * ClassCastException here, outside the try.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int compare(Object o1, Object o2) {
        return compareName((SquareUserInfo) o1, (SquareUserInfo) o2);
    }

}
