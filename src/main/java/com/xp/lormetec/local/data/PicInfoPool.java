/*
 * Holds the pictures picked for one expression, de-duplicated by path within each of four type
 * buckets. Every add puts the new PicInfo both in its type's map and in one ordered list, so the
 * list keeps insertion order across types while the maps answer "is this path already picked".
 * removePic takes an entry out of the first map that holds its path and out of the list.
 */
package com.xp.lormetec.local.data;

import com.xp.lormetec.http.json.object.PicInfo;

import java.util.ArrayList;
import java.util.HashMap;

/*****表情图片资源管理池*****/
public class PicInfoPool {
    /**
     * All pictures in the order they were added. size, isEmpty, isFull and getAll read this list,
     * not the maps.
     */
    private ArrayList<PicInfo> allPics = new ArrayList<>();
    /**
     * Maps one to four are keyed by path and hold pictures of type 1 to 4. The same path can sit
     * in more than one map, since each add method checks only its own map.
     */
    private HashMap<String, PicInfo> one = new HashMap<>();
    private HashMap<String, PicInfo> two = new HashMap<>();
    private HashMap<String, PicInfo> three = new HashMap<>();
    private HashMap<String, PicInfo> four = new HashMap<>();

    private void addToList(PicInfo info) {
        allPics.add(info);
    }

    /**
     * Returns the new PicInfo, or null when path is null or already in this type's map. Callers
     * can use null to tell that nothing was added. addTypeTwo and addTypeThree follow the same
     * rule for their maps.
     */
    public PicInfo addTypeOne(String path) {
        PicInfo picInfo =
                null;
        if (path != null) {
            if (!one.containsKey(path)) {
                picInfo = new PicInfo();
                picInfo.setPath(path);
                picInfo.setType(1);
                one.put(path, picInfo);
                addToList(picInfo);
            }
        }
        return picInfo;
    }

    public PicInfo addTypeTwo(String path) {
        PicInfo picInfo = null;
        if (path != null) {
            if (!two.containsKey(path)) {
                picInfo = new PicInfo();
                picInfo.setPath(path);
                picInfo.setType(2);
                two.put(path, picInfo);
                addToList(picInfo);
            }
        }
        return picInfo;
    }

    public PicInfo addTypeThree(String path) {
        PicInfo picInfo = null;
        if (path != null) {
            if (!three.containsKey(path)) {
                picInfo = new PicInfo();
                picInfo.setPath(path);
                picInfo.setType(3);
                three.put(path, picInfo);
                addToList(picInfo);
            }
        }
        return picInfo;
    }

    /**
     * Like the other add methods, but for type 4 the caller's picType is also stored as the work
     * picture type.
     */
    public PicInfo addTypeFour(String path, int picType) {
        PicInfo picInfo = null;
        if (path != null) {
            if (!four.containsKey(path)) {
                picInfo = new PicInfo();
                picInfo.setPath(path);
                picInfo.setType(4);
                picInfo.setWorkPicType(picType);
                four.put(path, picInfo);
                addToList(picInfo);
            }
        }
        return picInfo;
    }

    /**
     * Looks the path up in maps one, two, three and four in that order and stops at the first hit,
     * so a path held in two maps loses only its earlier entry per call.
     */
    public void removePic(PicInfo picInfo) {
        if (picInfo != null) {
            PicInfo pic = one.remove(picInfo.getPath());
            if (pic != null) {
                allPics.remove(pic);
            } else {
                pic = two.remove(picInfo.getPath());
                if (pic != null) {
                    allPics.remove(pic);
                } else {
                    pic = three.remove(picInfo.getPath());
                    if (pic != null) {
                        allPics.remove(pic);
                    } else {
                        pic = four.remove(picInfo.getPath());
                        if (pic != null) {
                            allPics.remove(pic);
                        } else {
                            allPics.remove(pic);
                        }
                    }
                }
            }
        }


    }

    /**
     * These getters hand out the live maps. Changing a map directly does not update the ordered
     * list.
     */
    public HashMap<String, PicInfo> getTypeOneMap() {
        return one;
    }

    public HashMap<String, PicInfo> getTypeTwoMap() {
        return two;
    }

    public HashMap<String, PicInfo> getTypeThreeMap() {
        return three;
    }

    public HashMap<String, PicInfo> getTypeFourMap() {
        return four;
    }

    /**
     * The limit of 30 counts pictures of all types together. The add methods do not check it, so
     * callers must ask before adding.
     */
    public boolean isFull() {
        return allPics.size() >= 30;
    }

    public boolean isEmpty() {
        return allPics.size() == 0;
    }

    public int getTypeOneCount() {
        return one.size();
    }

    public int size() {
        return allPics.size();
    }

    /**
     * The live list is returned, not a copy.
     */
    public ArrayList<PicInfo> getAll() {
        return allPics;
    }

    /**
     * Builds four characters, one per type in the order four, three, one, two: "1" if that type
     * has a picture, else "0". For example, pictures only of types 1 and 4 give "1010".
     */
    public String getStateCode() {
        String code = "";
        if (four.size() > 0) {
            code += "1";
        } else {
            code += "0";
        }
        if (three.size() > 0) {
            code += "1";
        } else {
            code += "0";
        }
        if (one.size() > 0) {
            code += "1";
        } else {
            code += "0";
        }
        if (two.size() > 0) {
            code += "1";
        } else {
            code += "0";
        }
        return code;
    }
}
