/*
 * Toggles a raw contact between public and private, and builds and parses selection strings that
 * carry a tagged query-class prefix. setAccessAuthority is the entry point. Marking private
 * inserts an access data row that records the contact's current account, then blanks the account
 * name and type. Clearing reads the recorded account back, deletes the row and restores that
 * account if it still exists. A broadcast with the contact's URI follows a successful insert or
 * the delete. formatVendorSelection prepends a tag-delimited, '#'-joined payload, and
 * parseVendorSelection splits one back out.
 */
package com.elnovex.support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.elnovex.support.ContactsEx.Access;

public class AccessManager {
	
	/**
	 * Tag that delimits the query-class payload; formatQuerySelection, removeAccessDataItem and
	 * getContactID each wrap one QUERY_ value between two copies of it.
	 */
	public static final String QUERY_CLASS = "[query_class]";
	/**
	 * Query classes 0 to 2; formatQuerySelection maps any value outside this range to
	 * QUERY_PUBLIC.
	 */
	public static final int QUERY_PUBLIC = 0;
	public static final int QUERY_PRIVATE = 1;
	public static final int QUERY_ALL = 2;
	
	/**
	 * Intent actions sent with the affected contact's URI after an access row is inserted or
	 * removed.
	 */
	public static final String ACTION_INSERT_PRIVATE = "com.elnovex.private.INSERT";
	public static final String ACTION_REMOVE_PRIVATE = "com.elnovex.private.REMOVE";
	
	/**
	 * Codes that sendBroadcast uses to pick one of the two actions above; any other code sends
	 * nothing.
	 */
	private static final int INSERT_PRIVATE = 0;
	private static final int REMOVE_PRIVATE = 1;
	
	/**
	 * Account name and type pair passed from the add and remove steps to updateContactAccount; a
	 * private contact gets an empty pair.
	 */
	private static class InternalAccount {
		private String mName;
		private String mType;
		
		public InternalAccount (String name, String type) {
			mName = name;
			mType = type;
		}
		
		public String getName() {
			return mName;
		}
		
		public String getType() {
			return mType;
		}
	}
	
	/**
	 * Example: selection "x=?" with queryType 5 is clamped to 0 and returns
	 * "[query_class]0[query_class]x=?".
	 */
	public static String formatQuerySelection (String selection, int queryType) {
		
		if (queryType < QUERY_PUBLIC || queryType > QUERY_ALL) {
            queryType = QUERY_PUBLIC;
        }
		return formatVendorSelection (selection, QUERY_CLASS, new String[] {String.valueOf(queryType)});
	}

    /**
     * Customize format:
     *     [tag] [content-part] [tag] original-selection
     *  the "content-part" use "#" to split. 
     * @param selection
     * @param tag
     */
    public static String[] parseVendorSelection (String selection, String tag) {
        
        // Returns null for a null or empty selection or when the tag does not occur. Otherwise
        // element 0 is the trailing plain selection (or null) and the rest are the '#'-separated
        // payload items.
        if (selection == null || selection.isEmpty()) {
            return null;
        }
        
        //no vendor personality
        if (tag == null || tag.isEmpty()) {
            // With no tag there is nothing to split, so the whole selection comes back as the only
            // element.
            return new String[] {selection};
        }
        
        int vendorBegin = selection.indexOf(tag);
        //no vendor personality
        if (vendorBegin == -1) {
            return null;
        }
        
        int contentBegin = vendorBegin + tag.length();
        // The closing tag is searched from the end of the opening one, so the payload is the text
        // between the first two occurrences.
        int contentEnd = selection.indexOf(tag, contentBegin);
        
        if (contentEnd == -1) {
            throw new IllegalArgumentException("Vendor tag should be paired!");
        }
        
        int vendorEnd = contentEnd + tag.length();
        String orignalSelection = null;
        
        // Only text after the closing tag becomes the plain selection; text before the opening tag
        // is not kept. Splitting on single spaces yields empty tokens for runs of spaces, which
        // the loops below skip.
        String[] orignalItemList = selection.substring(vendorEnd).split(" ");
        int i = 0;
        int k = orignalItemList.length - 1;
        
        //forward remove symbol of "AND" and "OR"
        for (; i < orignalItemList.length; i++) {
            // Skips leading empty tokens and dangling AND/OR connectives, so a tail of " AND x=?"
            // keeps just "x=?".
            if (orignalItemList[i].isEmpty() || orignalItemList[i].equals("AND") || orignalItemList[i].equals("OR")) {
                continue;
            } else {
                break;
            }
        }
        
        //backward remove symbol of "AND" and "OR"
        for (; k >= 0; k--) {
            // k stops on the last real token; if every token was skipped, k ends below i and the
            // plain selection stays empty.
            if (orignalItemList[k].isEmpty() || orignalItemList[k].equals("AND") || orignalItemList[k].equals("OR")) {
                continue;
            } else {
                break;
            }
        }
        
        //filter out the original selection
        orignalSelection = "";
        // Rejoins the kept tokens with single spaces, which collapses repeated spaces from the
        // input.
        for (; i <= k; i++) {
            if (!orignalItemList[i].isEmpty()) {
                if (orignalSelection.length() > 0) {
                    orignalSelection += " ";
                }
                orignalSelection += orignalItemList[i];
            }
        }
        //parse the arguments
        String[] contentList = selection.substring(contentBegin, contentEnd).split("#");
        String[] tokenList = new String[1 + contentList.length];
        // Slot 0 is null rather than empty when nothing but connectives or spaces followed the
        // tag.
        if (orignalSelection != null && !orignalSelection.isEmpty()) {
            tokenList[0] = orignalSelection;
        } else {
            tokenList[0] = null;
        }
        
        // Example: "[query_class]2[query_class]raw_contact_id=?" gives {"raw_contact_id=?", "2"}.
        System.arraycopy(contentList, 0, tokenList, 1, contentList.length);
        return tokenList;
    }
    
    /**
     * Builds tag, then the items joined by '#', then tag, and appends the selection directly with
     * no space; null or empty items are written as the text null. A missing tag or an empty list
     * returns the selection unchanged, even if it is null. Example: {"2"} with "a=?" gives
     * "[query_class]2[query_class]a=?".
     */
    public static String formatVendorSelection (String selection, String tag, String[] dataList) {
        
        if (tag == null || tag.isEmpty() || dataList == null || dataList.length == 0) {
            return selection;
        }
        
        String content = "";
        
        for (String item : dataList) {
            if (content.length() > 0) {
                content += "#";
            }
            content += item != null && !item.isEmpty() ? item : "null";
        }
        
        String custom = tag + content + tag;
        if (selection != null && !selection.isEmpty()) {
            return custom + selection;
        }
        
        return custom;
    }
    
    /**
     * Marking private inserts the access row first and only then blanks the account. No account
     * update happens when the helper returns null: after a failed lookup or insert, a caught
     * exception, or when the recorded account no longer exists.
     */
    public static void setAccessAuthority (Context context, long rawContactId, boolean isPrivated) {	
    	InternalAccount newAccount = null;
    	if (isPrivated) {
    		newAccount = addAccessDataItem (context, rawContactId);
    	} else {
    		newAccount = removeAccessDataItem (context, rawContactId);
    	}
    	
    	if (newAccount != null) {
    		updateContactAccount (context, rawContactId, newAccount);
    	}
    }
	
	/**
	 * Reads the raw contact's current account and saves it with IS_PRIVATE=1 in a new access data
	 * row. On a successful insert it broadcasts with the contact id and returns an empty account
	 * for the caller to apply. It returns null if the raw contact is not found, the insert returns
	 * null, or an exception is caught.
	 */
	public static InternalAccount addAccessDataItem (Context context, long rawContactId) {
	    Cursor cursor = null;
	    InternalAccount newAccount = null;
	    try {
            ContentResolver cr = context.getContentResolver();
            Uri uriData = Uri.parse("content://com.android.contacts/data");
            Uri uriRawContacts = Uri.parse("content://com.android.contacts/raw_contacts");
            String[] projection = new String[] {RawContacts._ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, RawContacts.CONTACT_ID};
            String selection = "_id=?";
            String[] selectionArgs = new String[] {String.valueOf(rawContactId)};
            
            cursor = cr.query(uriRawContacts, projection, selection, selectionArgs, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndexAccountName = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
                int columnIndexAccountType = cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
                
                ContentValues values = new ContentValues();
                values.put(Access.RAW_CONTACT_ID, rawContactId);
                values.put(Access.MIMETYPE, Access.CONTENT_ITEM_TYPE);
                values.put(Access.IS_PRIVATE, 1);
                values.put(Access.ORIGNAL_ACCOUNT_NAME, cursor.getString(columnIndexAccountName));
                values.put(Access.ORIGNAL_ACCOUNT_TYPE, cursor.getString(columnIndexAccountType));
                
                Uri insertedUri = cr.insert(uriData, values);
                if (null != insertedUri) {
                    //Modify account types and names
                    newAccount = new InternalAccount("", "");
                    // Taken from the same raw_contacts row that supplied the saved account.
                    long contact_id = cursor.getLong(cursor.getColumnIndex(RawContacts.CONTACT_ID));
                    sendBroadcast (context, INSERT_PRIVATE, contact_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return newAccount;
	}
	
	/**
	 * Returns the recorded account only if the accounts table still holds a matching name and
	 * type. Unless an exception is caught first, the row is deleted and a removal broadcast sent
	 * either way.
	 */
	private static InternalAccount removeAccessDataItem (Context context, long rawContactId) {
	    Cursor cursor = null;
    	InternalAccount newAccount = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Data.CONTENT_URI;
            String selection = Access.RAW_CONTACT_ID + "=? AND " + Access.MIMETYPE + "=?";
            // The QUERY_ALL class tag is prepended to the selection shared by the query and the
            // delete.
            selection = formatVendorSelection (selection, QUERY_CLASS, new String[] {String.valueOf(QUERY_ALL)});
            String[] selectionArgs = new String[] {String.valueOf(rawContactId), Access.CONTENT_ITEM_TYPE};
            String[] projection = new String[]{Access._ID, Access.ORIGNAL_ACCOUNT_NAME, Access.ORIGNAL_ACCOUNT_TYPE, Data.CONTACT_ID};
            // A correlated subquery on the accounts table; it is added to the query only, not to
            // the delete below.
            String checkExist = "EXISTS(SELECT * FROM accounts WHERE accounts." + RawContacts.ACCOUNT_NAME + "=data." + 
                    Access.ORIGNAL_ACCOUNT_NAME + " AND accounts." + RawContacts.ACCOUNT_TYPE + "=data." + Access.ORIGNAL_ACCOUNT_TYPE + ")";
            cursor = cr.query(uri, projection, selection + " AND " + checkExist, selectionArgs, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String orignalAccountName = cursor.getString(cursor.getColumnIndex(Access.ORIGNAL_ACCOUNT_NAME));
                String orignalAccountType = cursor.getString(cursor.getColumnIndex(Access.ORIGNAL_ACCOUNT_TYPE));
            	newAccount = new InternalAccount (orignalAccountName, orignalAccountType);
            }
            int number = cr.delete(uri, selection, selectionArgs);
            
            // Looked up after the delete, from the raw contact's remaining data rows; -1 if none
            // match. The broadcast is sent even when nothing was deleted.
            long contact_id = getContactID (context, rawContactId);
            System.out.println("sendBroadcast-"+number+"---" + contact_id);
            sendBroadcast (context, REMOVE_PRIVATE, contact_id);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (null != cursor) {
        		cursor.close();
        	}
        }
        return newAccount;
    }
	
	/**
	 * Overwrites ACCOUNT_NAME and ACCOUNT_TYPE on the raw_contacts row with this _id; failures are
	 * printed and otherwise ignored.
	 */
	private static void updateContactAccount (Context context, long rawContactId, InternalAccount account) {
		try {
	    	ContentResolver cr = context.getContentResolver();
	    	Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
	    	ContentValues values = new ContentValues();
	    	values.put(RawContacts.ACCOUNT_NAME, account.getName());
    		values.put(RawContacts.ACCOUNT_TYPE, account.getType());
	    	cr.update(uri, values, RawContacts._ID + "=?", new String[] {String.valueOf(rawContactId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Returns CONTACT_ID from the first data row of the raw contact, or -1 when none match or
	 * reading the cursor fails. An exception thrown by the query call itself is not caught here.
	 */
	private static long getContactID (Context context, long rawContactID) {
	    String selection = Data.RAW_CONTACT_ID + "=?";
	    selection = formatVendorSelection (selection, QUERY_CLASS, new String[] {String.valueOf(QUERY_ALL)});
	    String[] selectionArgs = new String[] {(rawContactID+"")};
	    Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, null, selection, selectionArgs, null);
	    try {
	        if (null != cursor && cursor.getCount() > 0) {
	            cursor.moveToNext();
	            return cursor.getLong(cursor.getColumnIndex(Data.CONTACT_ID));
	        }
	    } catch (Exception e){
	    } finally {
	        if (null != cursor){
	            cursor.close();
	        }
	    }
	    return -1;
	}
	
	private static void sendBroadcast (Context context, int type, long contact_id) {
		Intent intent =  new Intent();
		switch (type) {
		case INSERT_PRIVATE: intent.setAction(ACTION_INSERT_PRIVATE);break;
		case REMOVE_PRIVATE: intent.setAction(ACTION_REMOVE_PRIVATE);break;
		default: return;
		}
		// A contact id of -1 from getContactID gives a URI ending in /contacts/-1.
		Uri contactUri = Uri.parse("content://com.android.contacts/contacts/"+contact_id);       
		intent.setDataAndType(contactUri, "vnd.android.cursor.dir/contact");
		context.sendBroadcast(intent);
	}
}
