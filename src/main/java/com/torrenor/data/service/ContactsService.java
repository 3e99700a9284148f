/*
 * Reads the phone's contacts on a background thread and hands the resulting list to registered
 * ContactsListener objects. Each call to getPhoneContacts starts a new worker thread that queries
 * names and numbers. The worker then posts the list through a Handler, whose handleMessage calls
 * each listener on the thread the Handler belongs to. Each result goes only to the listeners
 * registered at the moment it is handled.
 */
package com.torrenor.data.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.torrenor.model.ContactsBean;

import java.util.ArrayList;
import java.util.List;

/** 手机联系人列表
 */
public class ContactsService {

    private static ContactsService contactsService;
    /**
     * Column order matters: index 0 is the display name and index 1 the number, as read in the
     * query loop.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER};
    private List<ContactsListener> contactsListeners = new ArrayList<>();
    private List<ContactsBean> temp_contact = new ArrayList<>();// 全部联系人

    /**
     * Created with the singleton, so it binds to the looper of the thread that first calls
     * getInstance. That thread must have a looper, such as the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<ContactsBean> contacts = (List<ContactsBean>) msg.obj;

            for (ContactsListener contactsListener : contactsListeners) {
                contactsListener.getPhoneContacts(contacts);
            }
        }
    };

    public static ContactsService getInstance() {
        if (contactsService == null)
            synchronized (ContactsService.class) {
                if (contactsService == null) {
                    contactsService = new ContactsService();
                }
            }
        return contactsService;
    }


    /**
     * 获取手机通讯录用户
     */
    public void getPhoneContacts(Context mContext) {

        // This catch covers only creating and starting the thread; exceptions inside run happen on
        // the worker thread and are not caught here.
        try {
            new Thread() {
                @Override
                public void run() {

                    List<ContactsBean> contacts = new ArrayList<ContactsBean>();
                    ContentResolver resolver = mContext.getContentResolver();
                    // 获取手机联系人
                    Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                            PHONES_PROJECTION, null, null, Phone.DISPLAY_NAME
                                    + " COLLATE LOCALIZED");
                    // The finally block closes the cursor even when reading a row throws.
                    try {

                        // With a null cursor, an empty list is still delivered to the listeners.
                        if (phoneCursor != null) {
                            ContactsBean contactsBean;
                            while (phoneCursor.moveToNext()) {
                                contactsBean = new ContactsBean();
                                String phoneNumber = phoneCursor.getString(1);
                                // Rows with an empty number are skipped.
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    continue;
                                }
                                // 得到联系人名称
                                String contactName = phoneCursor.getString(0);

                                contactsBean.setMobileid(phoneNumber);
                                contactsBean.setName(contactName);
                                contacts.add(contactsBean);
                            }
                        }

                        Message msg = handler.obtainMessage();
                        msg.obj = contacts;
                        handler.sendMessage(msg);
                    } finally {
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addContactsListener(ContactsListener contactsListener) {
        if (!contactsListeners.contains(contactsListener)) {
            contactsListeners.add(contactsListener);
        }
    }

    public void removeContactsListener(ContactsListener contactsListener) {
        if (contactsListeners.contains(contactsListener)) {
            contactsListeners.remove(contactsListener);
        }
    }
}
