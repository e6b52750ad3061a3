/*
 * Maps numeric error codes to localized string resources and shows the matching message with
 * PublicUtils.showText. Each supported code has its own case. Any code without a case, such as
 * 10012 or 10018, falls to default and shows nothing. Adding a code therefore means adding both a
 * case here and its string resource.
 */
package com.baidu.golf.utils;

import android.content.Context;

import com.baidu.golf.R;

public class ErrorCodeHelp {

    /**
     * Needs a Context both to resolve the string and to display it; nothing is returned to the
     * caller.
     */
    public static void showErrorCode(Context ctx, int errorcode) {
        switch (errorcode) {
            case 10000:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10000));
                break;
            case 10001:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10001));
                break;
            case 10002:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10002));
                break;
            case 10003:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10003));
                break;
            case 10004:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10004));
                break;
            case 10005:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10005));
                break;
            case 10006:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10006));
                break;
            case 10007:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10007));
                break;

            case 10008:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10007));
                break;
            case 10009:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10009));
                break;
            case 10010:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10010));
                break;
            case 10011:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10011));
                break;

            case 10013:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10013));
                break;
            case 10014:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10014));
                break;
            case 10015:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10015));
                break;
            case 10016:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10016));
                break;
            case 10017:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10017));
                break;

            // Codes outside the 10000 to 10017 run are listed one by one; 10107 and 10203 are the
            // only ones handled.
            case 10107:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10107));
                break;

            case 10203:
                PublicUtils.showText(ctx, ctx.getString(R.string.error_10203));
                break;

            // There is no fallback message, so an unrecognized code leaves the user with no
            // feedback.
            default:
                break;

        }
    }
}
