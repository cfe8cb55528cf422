/*
 * Gson target for the login reply: the annotations map the capitalised JSON keys, while ResultData
 * fields match their keys by exact name.
 */
package com.ant.smasher.gson;

import com.google.gson.annotations.SerializedName;

public class LoginResp {
    @SerializedName("Result")
    public boolean result;
    @SerializedName("ResponseMsg")
    public String responseMsg;
    @SerializedName("ResultData")
    public ResultData resultData;

    public static class ResultData {
        public String firstname, user_email, mobile, auth_key;
    }
}
