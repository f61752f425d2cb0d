package com.xp.lormetec.ui.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.ContactsDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.sort.NameComparator;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IContactView;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SyncAddressBookRequest;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.SecurityUtil;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.lormetec.utils.SystemHelper;
import com.xp.lormetec.view.adapter.ContanctsAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 功能：
 * 1）显示关注的联系人，包括服务器上的关注，未关注但是存在系统中的联系人
 * 2）关注好友
 * 3）取消关注好友
 * 4）刷新，获取新的服务器上的关注好友信息
 * 5）获取更多的联系人
 * .
 */
public class ContactsPresenter extends IPresenter {
    private static final String TAG = "ContactsPresenter";
    /**
     * 服务器上返回的关注好友信息，用时间戳分页.
     */
    private List<SquareUserInfo> mSerVerContacts;
    /**
     * Timestamp cursor for server paging. 0 asks for the first page, and after each successful
     * response it takes the client's last timestamp so the next loadMore continues from there.
     */
    private long mServerLast = 0;
    /**
     * Starts false, so loadMore before any refresh goes straight to local contacts. A refresh sets
     * it true, and only a successful response replaces it with the server's has-more flag.
     */
    private boolean hasMoreServerData = false;
    /**
     * 控制当前view的引用.
     */
    protected WeakReference<IContactView> mIContactViewRef;

    /**
     * iContactsView and its adapter must be non-null, since the adapter's data list is read here.
     * getUnBindPhoneContancs later filters local contacts against that list.
     */
    public ContactsPresenter(IContactView iContactsView) {
        super();
        mIContactViewRef = new WeakReference<IContactView>(iContactsView);
        mSerVerContacts = (List<SquareUserInfo>) iContactsView.getAdapter().getDataList();
    }

    /**
     * 检测是否需要上传通讯录数据到服务器.
     */
    public static boolean checkIfNeedSyncAddressBook(Context context) {
        // Returns true only when READ_CONTACTS is granted, the contacts JSON is non-empty, and the
        // stored digest is missing or differs from the current one.
        boolean needSync = false;
        String fiedName = Manifest.permission.READ_CONTACTS;
        boolean hasContactsPermission = SystemHelper.checkPermission(fiedName,
                context.getApplicationContext());
        //没有读取通讯录的权限提前返回
        if (!hasContactsPermission) {
            return needSync;
        }
        String addressBookJson = SystemHelper.getContactsJson(context.getApplicationContext());
        if (TextUtils.isEmpty(addressBookJson)) {
            return needSync;
        }
        String lastAddressBookData = SharedPreferencesUtils
                .getLastSyncAddressBookData(context.getApplicationContext());
        if (TextUtils.isEmpty(lastAddressBookData)) {
            needSync = true;
        } else {
            // syncAddressBook stores md5Padded of the same JSON after a code-0 response, so an
            // unchanged address book compares equal here and is not uploaded again.
            String md5 = StringUtils.md5Padded(addressBookJson);
            if (!lastAddressBookData.equals(md5)) {
                needSync = true;
            }
        }
        return needSync;
    }


    /**
     * 获取本地通讯录中未关注的联系人，追加到列表中.
     */
    private void getLocalContactsData(final BaseActivity activity) {
        // System contacts are read on a worker thread. Appending to the adapter and the view
        // callbacks happen on the activity handler's thread.
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SquareUserInfo> list = getUnBindPhoneContancs(activity);
                // Without an activity handler the list is discarded and the view receives no
                // callback.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The view is read again on the UI thread because it may have been
                            // released while contacts were loading.
                            IContactView iContactView = mIContactViewRef.get();
                            if (iContactView != null) {
                                BaseRecyclerViewAdapter adapter =
                                        iContactView.getAdapter();
                                if (adapter != null && list != null) {
                                    ((ContanctsAdapter) adapter).appendList(list);
                                }
                                if (iContactView != null) {
                                    iContactView.onPulldownDataReceived(true);
                                    iContactView.onPullupDataReceived(true);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads one page of followed users. A refresh restarts from timestamp 0 and clears the
     * adapter, while loading more continues from mServerLast. Once the server reports no more
     * pages, local contacts are appended after the server list.
     */
    private void getServerContactsData(final BaseActivity activity, final boolean isRefresh) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                final ContactsDataClient contactsDataClient = (ContactsDataClient) DataClientManager
                        .getInstance().getClient(40);
                if (isRefresh) {
                    // If the request fails, this stays true, so a later loadMore tries the server
                    // again instead of switching to local contacts.
                    hasMoreServerData = true;
                }
                contactsDataClient.setLastTimestamp(isRefresh ? 0 : mServerLast);
                contactsDataClient.request(true);
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {
                        public void run() {
                            final List<SquareUserInfo> list =
                                    contactsDataClient.getList(1);
                            IContactView iContactView = mIContactViewRef.get();
                            if (iContactView != null && contactsDataClient.isSuccess()) {
                                hasMoreServerData = contactsDataClient.isHasMore();
                                BaseRecyclerViewAdapter adapter =
                                        iContactView.getAdapter();
                                if (adapter != null && list != null) {
                                    // The adapter is cleared only when a list arrived, so a
                                    // refresh with a null list keeps the old items.
                                    if (isRefresh) {
                                        adapter.clear();
                                    }
                                    ((ContanctsAdapter) adapter).appendList(list);
                                }
                                if (iContactView != null) {
                                    // When there are no further server pages, getLocalContactsData
                                    // reports completion after it appends local contacts.
                                    if (!hasMoreServerData) {
                                        getLocalContactsData(activity);
                                    } else {
                                        if (isRefresh) {
                                            iContactView.onPulldownDataReceived(false);
                                        } else {
                                            iContactView.onPullupDataReceived(false);
                                        }
                                    }
                                }
                                // The cursor advances only on success. After a failure the next
                                // loadMore asks for the same page again.
                                mServerLast = contactsDataClient.getLastTimestamp();
                            } else {
                                if (iContactView != null) {
                                    if (isRefresh) {
                                        iContactView.onPulldownDataFail();
                                    } else {
                                        iContactView.onPullupDataFail();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the system contacts whose phone number matches no server contact, sorted by
     * NameComparator. With an empty server list nothing is removed.
     */
    private ArrayList<SquareUserInfo> getUnBindPhoneContancs(final BaseActivity activity) {
        ArrayList<SquareUserInfo> datas = SystemHelper.getContactUsers(activity);
        if (mSerVerContacts.size() > 0) {
            HashMap<String, String> hashMap = new HashMap<String, String>(mSerVerContacts.size());
            for (SquareUserInfo squareUserInfo : mSerVerContacts) {
                // The map serves as a set. Values are always "", so a non-null get means the phone
                // is present, and duplicate phones collapse into one key.
                hashMap.put(squareUserInfo.getPhone(), "");
            }
            Iterator<SquareUserInfo> iterator = datas.iterator();
            while (iterator.hasNext()) {
                SquareUserInfo userInfo = iterator.next();
                String value = hashMap.get(userInfo.getPhone());
                if (value != null) {
                    iterator.remove();
                }
            }
        }
        if (datas != null && datas.size() > 0) {
            try {
                // If the comparator throws, the list is returned in its unsorted order.
                Collections.sort(datas, new NameComparator());
            } catch (Exception e) {
            }
        }
        return datas;
    }

    /**
     * Uploads the encrypted contacts JSON under "addressBook". A null context returns without
     * calling the handler, and an empty address book reports onHandlerFail(""). The digest is
     * saved only when the response code is 0.
     */
    public static void syncAddressBook(final Context context, final RequestHandler handler) {
        if (context == null) {
            return;
        }
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                String addressBookJson = SystemHelper.getContactsJson(context.getApplicationContext());
                if (TextUtils.isEmpty(addressBookJson)) {
                    handler.onHandlerFail("");
                    return;
                }
                String jsonEncrypt = SecurityUtil.getInstance().encrypt(addressBookJson);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("addressBook", jsonEncrypt);
                SyncAddressBookRequest syncAddressBookRequest =
                        (SyncAddressBookRequest) RequestClientFactory.
                                createRequestClient(RequestClientFactory.SYNC_ADDRESS_BOOK_REQUEST);
                syncAddressBookRequest.setRequestHandler(handler);
                syncAddressBookRequest.postJsonData(true, context.getApplicationContext(), paramsMap);
                if (syncAddressBookRequest.getCode() == 0) {
                    String md5 = StringUtils.md5Padded(addressBookJson);
                    SharedPreferencesUtils.saveLastSyncAddressBookData(context, md5);
                    DebugLog.i(TAG, "setLastSyncAddressBookData success");
                }
            }
        });
    }

    public void cancelAttention(BaseActivity activity, SquareUserInfo attentionInfo) {
        cancelAttention(activity, attentionInfo, mIContactViewRef.get(), mIContactViewRef.get());
    }

    public void doSendSMSTo(BaseActivity activity, SquareUserInfo userInfo) {
        if (!SystemHelper.isValidPhone(userInfo.getPhone())) {
            return;
        }
        IContactView iContactView = mIContactViewRef.get();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + userInfo.getPhone()));
        intent.putExtra("sms_body", activity.getString(R.string.contacts_invite_message));
        // Checking resolveActivity avoids starting an intent that no installed app can handle;
        // failure is reported instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            //不确定用户有没有发送成功
            iContactView.inviteUserSucc(userInfo);
        } else {
            iContactView.inviteUserFail();
        }
    }

    public void inviteUser(BaseActivity activity, SquareUserInfo userInfo) {
        // An empty phone returns here. doSendSMSTo then also rejects numbers that SystemHelper
        // considers invalid.
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            return;
        }
        doSendSMSTo(activity, userInfo);
    }

    public void loadMore(BaseActivity activity) {
        // Only the server path needs the network. Local contacts are appended without a network
        // check.
        if (hasMoreServerData) {
            if (!checkNetwork(mIContactViewRef.get())) {
                IContactView iContactsView = mIContactViewRef.get();
                if (iContactsView != null) {
                    iContactsView.onPullupDataCancel();
                }
            } else {
                getServerContactsData(activity, false);
            }
        } else {
            getLocalContactsData(activity);
        }
    }

    /**
     * 关注页主窗口关注好友.
     */
    public void payAttention(BaseActivity activity, SquareUserInfo userInfo) {
        payAttention(activity, userInfo, mIContactViewRef.get(), mIContactViewRef.get());
    }

    public void refreshData(final BaseActivity activity) {
        if (!checkNetwork(mIContactViewRef.get())) {
            IContactView iContactsView = mIContactViewRef.get();
            if (iContactsView != null) {
                iContactsView.onPulldownDataCancel();
            }
        } else {
            // The sync decision reads system contacts, so it runs on a worker thread. Upload
            // success and failure both lead to a full refresh, so a failed upload never keeps the
            // list from refreshing.
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    /**
                     * 如果不需要上传通讯录数据，则直接获取服务端数据刷新
                     * 如果通讯录数据改变，先上传通讯录数据，完成后刷新数据
                     */
                    if (checkIfNeedSyncAddressBook(activity)) {
                        syncAddressBook(activity, new RequestHandler() {
                            @Override
                            public void onHandlerSucc(Object... obj) {
                                getServerContactsData(activity, true);
                                //上传成功后刷新一次关注页消息未读
                                UnreadCountManager.getInstance().refreshByKey("myattentionSyncAddress");
                            }

                            @Override
                            public void onHandlerFail(Object... obj) {
                                getServerContactsData(activity, true);
                            }
                        });
                    } else {
                        getServerContactsData(activity, true);
                    }
                }
            });
        }
    }

}
