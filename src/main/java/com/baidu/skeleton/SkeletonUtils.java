/*
 * Static helpers for launching the skeleton container activity and for common UI actions. Every
 * launch method goes through buildIntent and then through startCommonActivity or
 * startCommonActivityForResult. buildIntent points an intent, either the caller's or a new one, at
 * the class of an ActivityType and stores a RawType's raw resource id under "intent_theme_json".
 * The class also holds the double-press back-key exit rule, whose last press time is shared static
 * state. It adds toast helpers and title lookup for frame properties.
 */
package com.baidu.skeleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.golf.R;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.util.ResHelper;
import com.baidu.skeleton.util.WidgetUtils;
import com.lidroid.xutils.util.LogUtils;

/**
 * @description 框架工具类
 */
public class SkeletonUtils {

    /**
     * Window in milliseconds within which a second back press counts as an exit.
     */
    private static final long BACK_KEY_EXIT_INTERVAL = 2000L;

    /**
     * Static, so the last press time is shared by every caller in the process and persists across
     * activities.
     */
    private static long mLastBackKeyTime = 0;

    /**
     * @description 启动框架容器页面类型
     */
    public static enum ActivityType {
        /**
         * The only activity type; the shorter overloads of startFrameActivity and
         * startFrameActivityForResult always use it.
         */
        AT_SKELETON(SkeletonActivity.class);

        private Class<?> clazz;

        private ActivityType(Class<?> clazz) {
            this.clazz = clazz;
        }

        public final Class<?> value() {
            return clazz;
        }
    }

    /**
     * @description 框架项类型，具体参见：{@link com.baidu.skeleton.core.FrameProp}
     */
    public static enum RawType {
        // 示例RecyclerFragment
        RT_SAMPLE_RECYCLER(R.raw.raw_sample_recycler),
        // 展示网页RawType
        RT_URL_BROWSER(R.raw.raw_url_browser),
        // 个人中心-我的订单
        RT_CENTER_MY_ORDERS(R.raw.raw_center_my_orders),
        // 个人中心-我的优惠券
        RT_CENTER_MY_COUPONS(R.raw.raw_center_my_coupons),

        // 果果记分卡-初始
        RT_SCORE_INIT(R.raw.raw_score_init),
        // 果果记分卡-所选球杆
        RT_SCORE_CLUB_SELECT(R.raw.raw_score_club_select),
        // 果果记分卡-推荐球杆
        RT_SCORE_CLUB_SUG(R.raw.raw_score_club_sug),
        // 果果记分卡-分数编辑
        RT_SCORE_INPUT(R.raw.raw_score_input),
        // 果果记分卡-记分卡列表
        RT_SCORE_CARD_LIST(R.raw.raw_score_card_list),
        // 果果记分卡-记分卡详情
        RT_SCORE_CARD_DETAIL(R.raw.raw_score_card_detail),
        // 果果记分卡-果岭球杆搜索
        RT_SCORE_CLUB_SEARCH(R.raw.raw_score_club_search),
        // 果果足迹-首页
        RT_FOOTPRINT_MAIN(R.raw.raw_footprint_main),
        // 果果足迹-足迹列表
        RT_FOOTPRINT_CARD_LIST(R.raw.raw_footprint_card_list),
        // 果果足迹-足迹编辑
        RT_FOOTPRINT_EDIT(R.raw.raw_footprint_edit);

        /**
         * Raw resource id that buildIntent stores under the "intent_theme_json" extra.
         */
        private int rawId;

        private RawType(int id) {
            rawId = id;
        }

        public final int value() {
            return rawId;
        }
    }

    /**
     * @description 启动框架容器页面
     */
    public static void startFrameActivity(Context context, SkeletonUtils.RawType rawType) {
        // Passes a null intent, so buildIntent creates a fresh one.
        startFrameActivity(context, ActivityType.AT_SKELETON, rawType, null);
    }

    /**
     * @description 启动框架容器页面
     */
    public static void startFrameActivity(Context context, SkeletonUtils.RawType rawType, Intent intent) {
        startFrameActivity(context, ActivityType.AT_SKELETON, rawType, intent);
    }

    /**
     * @description 启动框架容器页面
     */
    public static void startFrameActivity(Context context, ActivityType actType, RawType rawType, Intent intent) {
        // A given intent is modified in place: its target class is replaced and the extra is
        // added, so extras the caller already put on it carry over.
        Intent nextIntent = buildIntent(context, intent, actType, rawType);
        startCommonActivity(context, nextIntent);
    }

    /**
     * @description 启动框架容器页面
     */
    public static void startFrameActivityForResult(Context context, Fragment fragment, RawType rawType, int requestCode) {
        startFrameActivityForResult(context, fragment, ActivityType.AT_SKELETON, rawType, null, requestCode);
    }

    /**
     * @description 启动框架容器页面
     */
    public static void startFrameActivityForResult(Context context, Fragment fragment, RawType rawType, Intent intent, int requestCode) {
        startFrameActivityForResult(context, fragment, ActivityType.AT_SKELETON, rawType, intent, requestCode);
    }

    /**
     * @description 启动框架容器页面
     */
    public static void startFrameActivityForResult(Context context, Fragment fragment, ActivityType actType, RawType rawType, Intent intent, int requestCode) {
        // requestCode only takes effect when a fragment or an Activity context is available; see
        // startCommonActivityForResult.
        Intent nextIntent = buildIntent(context, intent, actType, rawType);
        startCommonActivityForResult(context, fragment, nextIntent, requestCode);
    }

    /**
     * @description 通用启动页面
     */
    public static void startCommonActivity(Context context, Intent intent) {
        // A null context does nothing.
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * @description 通用启动页面
     */
    public static void startCommonActivityForResult(Context context, Fragment fragment, Intent intent, int requestCode) {
        // The fragment comes first, so the result returns to that fragment. Without one, an
        // Activity context starts for result. Any other context starts the page without a result,
        // and requestCode is dropped.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * @description 构造跳转页面Intent
     */
    public static Intent buildIntent(Context context, Intent intent, ActivityType actType, RawType rawType) {
        if (intent == null) {
            intent = new Intent();
        }
        Class<?> clazz = actType.value();
        intent.setClass(context, clazz);
        // The stored value is the int raw resource id of rawType.
        intent.putExtra("intent_theme_json", rawType.value());
        return intent;
    }

    /**
     * @description 响应返回键
     */
    public static boolean canExitOnBackKey(Context context) {
        // Example: with the last press at 10000 ms, a press at 11500 ms is 1500 ms later, below
        // 2000, so this returns true. A press at 13000 ms would instead record 13000 and show the
        // confirm toast. The first press ever is compared against 0, so it always shows the toast.
        boolean canExit = false;
        long curTime = System.currentTimeMillis();
        if (curTime - mLastBackKeyTime < BACK_KEY_EXIT_INTERVAL) {
            canExit = true;
            // killProcess only writes a log line; the caller acts on the true result.
            killProcess();
        } else {
            mLastBackKeyTime = curTime;
            WidgetUtils.showToast(context, R.string.general_exit_confirm);
        }
        return canExit;
    }

    /**
     * @description 退出前释放（仅记录日志）
     */
    public static void killProcess() {
        // 开始释放
        LogUtils.d("release...");
    }

    /**
     * 二级页面跳转之间的跳转
     *
     * @param context
     * @param clzss
     */
    public static void goNext(Context context, Class<?> clzss) {
        if (context != null) {
            context.startActivity(new Intent(context, clzss));
        }
    }

    /**
     * 使用系统toast
     *
     * @param context
     * @param text
     */
    public static void showText(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centres the toast on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * toast 带图标
     *
     * @param context
     * @param resId   图片资源
     * @param name    内容文字
     */
    public static void showText(Context context, int resId, int name) {
        // Resolves the string resource id, then delegates to the String overload. Unlike that
        // overload, this call dereferences context before any null check.
        showText(context, resId, context.getString(name));
    }

    public static void showText(Context context, int resId, String name) {
        if (context != null) {
            Toast toast = Toast.makeText(context, name, Toast.LENGTH_SHORT);
            // Inflates R.layout.toast_view and sets it as the toast's view, so the icon and text
            // appear in that custom layout.
            View mLayout = LinearLayout.inflate(context, R.layout.toast_view, null);
            ImageView image = (ImageView) mLayout.findViewById(R.id.toast_img);
            TextView text = (TextView) mLayout.findViewById(R.id.toast_name);
            toast.setView(mLayout);
            text.setText(name);
            image.setImageResource(resId);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 从Prop中读取title
     *
     * @param context
     * @param prop
     * @return
     */
    public static String getTitleFromProp(Context context, FrameProp prop) {
        String result = null;
        if (context != null && prop != null) {
            // The literal title property is preferred. Only when it is empty is the titleId
            // property resolved as a string resource name through ResHelper. Returns null when
            // context or prop is null.
            result = prop.getProp(FrameProp.FramePropType.title);
            if (TextUtils.isEmpty(result)) {
                result = ResHelper.getStringByName(context, prop.getProp(FrameProp.FramePropType.titleId));
            }
        }
        return result;
    }
}
