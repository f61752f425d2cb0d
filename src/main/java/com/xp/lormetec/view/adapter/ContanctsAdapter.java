/*
 * Lists address book contacts in two groups: users who have joined (isAddressBookFriend) and users
 * who have not, each group headed by a text line. bindItem chooses the header, wires clicks to the
 * ContactActionListener, and then fills the names and the action button through bindUserInfo and
 * bindAttentionButton. A non-joined header appears only at position 0 or right after a joined row,
 * so the data must list all joined contacts first for each group to get one header. When a caller
 * supplies a list through setImageRefs, each created holder's two head GifImageViews are added to
 * it as weak references.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContanctsAdapter extends BaseRecyclerViewAdapter<SquareUserInfo> {
    /**
     * This may be null. Every click handler checks it before calling.
     */
    private ContactActionListener actionListener;
    /**
     * Only holders created after setImageRefs are recorded. The weak references do not keep
     * discarded views from being garbage collected.
     */
    private List<WeakReference<GifImageView>> imageRefs;

    public ContanctsAdapter(Context context, ContactActionListener listener) {
        super(context);
        actionListener = listener;
    }

    public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
        this.imageRefs = imageRefs;
    }

    /**
     * Each view is looked up by id once, when the holder is created, and reused on every bind.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;

        public TextView headerText;

        public View topLine;

        public UserHeadImage headImage;

        public TextView nameText;

        public TextView attentionButton;

        public TextView contactNameText;

        public ContactViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            headerText = (TextView) view.findViewById(R.id.tv_header);
            topLine = view.findViewById(R.id.view_top_line);
            headImage = (UserHeadImage) view.findViewById(R.id.iv_personal_head);
            nameText = (TextView) view.findViewById(R.id.tv_personal_name);
            attentionButton = (TextView) view.findViewById(R.id.tv_square_attention);
            contactNameText = (TextView) view.findViewById(R.id.tv_contact_name);
        }
    }

    /**
     * Each callback receives the SquareUserInfo of the row that was clicked.
     */
    public interface ContactActionListener {

        void onInviteClick(SquareUserInfo userInfo);

        void onAttentionClick(SquareUserInfo userInfo);

        void onAvatarClick(SquareUserInfo userInfo);

    }

    private void bindItem(ContactViewHolder viewHolder, int position) {
        SquareUserInfo userInfo = mDataList.get(position);
        // Row 0 always shows a header naming its own group. A later row shows one only where a
        // non-joined contact follows a joined one. For example, flags [true, true, false, false]
        // put headers on rows 0 and 2. The top divider becomes invisible, not gone, wherever a
        // header shows, so its space is kept.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
            viewHolder.headerText.setVisibility(View.VISIBLE);
            if (userInfo.isAddressBookFriend()) {
                viewHolder.headerText.setText(mContext.getText(R.string.contacts_had_join));
            } else {
                viewHolder.headerText.setText(mContext.getText(R.string.contacts_not_join));
            }
        } else if (!userInfo.isAddressBookFriend() && mDataList.get(position - 1)
                .isAddressBookFriend()) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
            viewHolder.headerText.setVisibility(View.VISIBLE);
            viewHolder.headerText.setText(mContext.getText(R.string.contacts_not_join));
        } else {
            // Both the header and the divider are set in every branch, so a recycled row never
            // keeps another row's header.
            viewHolder.headerText.setVisibility(View.GONE);
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }

        // For friends, the avatar, both names and the whole row call onAvatarClick, and the button
        // calls onAttentionClick. For others, the row listeners are cleared so a recycled row
        // keeps no earlier callback, and only the button responds, calling onInviteClick.
        if (userInfo.isAddressBookFriend()) {
            bindAvatarClick(viewHolder.headImage, userInfo);
            bindAvatarClick(viewHolder.nameText, userInfo);
            bindAvatarClick(viewHolder.contactNameText, userInfo);
            bindAvatarClick(viewHolder.itemLayout, userInfo);
            bindAttentionClick(viewHolder.attentionButton, userInfo);
        } else {
            viewHolder.headImage.setOnClickListener(null);
            viewHolder.nameText.setOnClickListener(null);
            viewHolder.contactNameText.setOnClickListener(null);
            viewHolder.itemLayout.setOnClickListener(null);
            bindInviteClick(viewHolder.attentionButton, userInfo);
        }

        // Clicks are wired before the text and button are filled. None of the steps depends on
        // another, but the button step returns early for the logged-in user.
        bindUserInfo(viewHolder, userInfo, position);

        bindAttentionButton(viewHolder, userInfo);
    }

    /**
     * On the logged-in user's own row the button is hidden and nothing else is set. Otherwise,
     * joined contacts get a cancel or follow label depending on isAttentioned, and others get an
     * invite label. The selected state, text and color are set in every branch because rows are
     * recycled.
     */
    private void bindAttentionButton(ContactViewHolder viewHolder, SquareUserInfo userInfo) {
        if (userInfo.isLoginUser()) {
            viewHolder.attentionButton.setVisibility(View.GONE);
            return;
        } else {
            // This only skips a redundant setVisibility call when the button is already visible.
            if (viewHolder.attentionButton.getVisibility() != View
                    .VISIBLE) {
                viewHolder.attentionButton.setVisibility(View.VISIBLE);
            }
        }
        if (userInfo.isAddressBookFriend()) {
            if (userInfo.isAttentioned()) {
                viewHolder.attentionButton.setSelected(true);
                viewHolder.attentionButton.setText(mContext.getString(R.string.cancel_attention));
                viewHolder.attentionButton.setTextColor(mContext.getResources().getColor(R.color
                        .square_have_attention_text_color));
            } else {
                viewHolder.attentionButton.setSelected(false);
                viewHolder.attentionButton.setText(mContext.getString(R.string.pay_attention));
                viewHolder.attentionButton.setTextColor(mContext.getResources().getColor(R.color
                        .yellow_text_color));
            }
        } else {
            viewHolder.attentionButton.setSelected(false);
            viewHolder.attentionButton.setText(mContext.getString(R.string.contacts_invite));
            viewHolder.attentionButton.setTextColor(mContext.getResources().getColor(R.color
                    .yellow_text_color));
        }
    }

    private void bindUserInfo(ContactViewHolder viewHolder, SquareUserInfo userInfo, int
            position) {
        // The head image is set for every row before any name logic runs.
        viewHolder.headImage.setHeader(mImageLoader, userInfo);
        // Joined contacts show their account name, with the address book name on a second line, or
        // an empty string if they have none. Others show the address book name in the main text
        // and hide the second line.
        if (userInfo.isAddressBookFriend()) {
            viewHolder.nameText.setText(userInfo.getUserName());
            viewHolder.contactNameText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.getAddressBookName())) {
                viewHolder.contactNameText.setText(userInfo.getAddressBookName());
            } else {
                viewHolder.contactNameText.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(userInfo.getAddressBookName())) {
                viewHolder.nameText.setText(userInfo.getAddressBookName());
            } else {
                viewHolder.nameText.setText("");
            }
            viewHolder.contactNameText.setVisibility(View.GONE);
        }
    }

    /**
     * This, bindAvatarClick and bindInviteClick each replace any listener the view had. They
     * capture the row's userInfo at bind time, and a null view is skipped.
     */
    private void bindAttentionClick(View view, final SquareUserInfo userInfo) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAttentionClick(userInfo);
                    }
                }
            });
        }
    }

    private void bindAvatarClick(View view, final SquareUserInfo userInfo) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAvatarClick(userInfo);
                    }
                }
            });
        }
    }

    private void bindInviteClick(View view, final SquareUserInfo userInfo) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onInviteClick(userInfo);
                    }
                }
            });
        }
    }

    /**
     * Only delegates to the parent; no state of this class is reset.
     */
    @Override
    public void clear() {
        super.clear();
    }

    /**
     * True with two or more rows; an empty list or a single row gives false.
     */
    public boolean hasMultipleItems() {
        return mDataList.size() > 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with no parent, so the layout file's root params are not applied.
        View itemView = View.inflate(mContext, R.layout.contacts_item_layout, null);
        ContactViewHolder viewHolder = new ContactViewHolder(itemView);
        // Registration happens once per created holder, not per bind, so the list grows with the
        // number of holders, two entries each.
        if (imageRefs != null) {
            imageRefs.add(new WeakReference<GifImageView>(viewHolder.headImage.getBigImage()));
            imageRefs.add(new WeakReference<GifImageView>(viewHolder.headImage.getSmallImage()));
        }
        return viewHolder;
    }
}
