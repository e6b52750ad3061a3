// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): a signed-in account of the local session.
// Written from this app's calls.
package com.baidu.sapi2;

import org.json.JSONException;
import org.json.JSONObject;

public class SapiAccount {
    public String uid;
    /** uid + "_" + URL-encoded user name + "_" + 16 random hex chars. */
    public String bduss;
    public String displayname;
    public String username;

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("bduss", bduss);
        json.put("displayname", displayname);
        json.put("username", username);
        return json;
    }

    static SapiAccount fromJson(JSONObject json) {
        SapiAccount account = new SapiAccount();
        account.uid = json.optString("uid", null);
        account.bduss = json.optString("bduss", null);
        account.displayname = json.optString("displayname", null);
        account.username = json.optString("username", null);
        return account;
    }

    @Override
    public String toString() {
        return "SapiAccount{uid=" + uid + ", username=" + username + "}";
    }
}
