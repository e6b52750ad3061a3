/*
 * Reads contact data from the Android Contacts provider. It takes the id and display name from the
 * row a Contacts cursor is positioned on, finds a mobile number with a second query of the phone
 * table, and decodes a photo from the data table, falling back to a resource. The caller owns the
 * cursor passed in and keeps it open and positioned; these helpers only read its current row.
 */
package com.baidu.golf.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

public class CursorHelp {

    public static String getContractId(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        return id;
    }

    public static String getContractName(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        return name;
    }

    public static String getContractPhone(Context ctx, Cursor cursor) {
        String phone = "";
        // HAS_PHONE_NUMBER is 0 for contacts without numbers, which skips the phone query and
        // returns "".
        int isPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        if (isPhone > 0) {
            // 得到联系人的id
            String contractId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phoneCursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, "contact_id = ?", new String[] {contractId}, null);
            if (phoneCursor.moveToFirst()) {
                while (!phoneCursor.isAfterLast()) {
                    int index = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phoneCursor.getInt(phoneCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.TYPE));
                    String number = phoneCursor.getString(index);
                    // Only TYPE_MOBILE rows are kept and the loop runs to the end, so with several
                    // mobile numbers the last one in cursor order wins.
                    switch (typeindex) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phone = number;
                            break;
                    }
                    phoneCursor.moveToNext();
                }
                if (!phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
        }
        return phone;
    }

    /**
     * id is matched against raw_contact_id in the data table; with no photo row or an empty blob,
     * the image is decoded from defaultResId instead.
     */
    public static Bitmap getContactPhoto(Context ctx, String id, int defaultResId) {
        // Starts as an empty array, so the fallback check below also covers the case where no row
        // matches.
        byte[] imgData = new byte[] {};
        Uri url = Uri.parse("content://com.android.contacts/data");
        String searchStr = "raw_contact_id" + " = ? AND " + "mimetype = ?";
        String[] searchArgs = new String[] {id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
        Cursor cursor = ctx.getContentResolver().query(url, null, searchStr, searchArgs, null);
        if (cursor.moveToFirst()) {
            imgData = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds
                    .Photo.PHOTO));
        }
        cursor.close();
        Bitmap bitmap;
        if (imgData == null || imgData.length == 0) {
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), defaultResId);
        } else {
            bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        }
        return bitmap;
    }

}
