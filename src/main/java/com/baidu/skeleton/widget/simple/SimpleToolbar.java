/*
 * A toolbar fragment with a back button, a title and up to two action buttons. It is configured at
 * build time from the host intent's extras, with frame properties as the fallback. Back presses
 * back on the activity, and each action button posts a ToolbarActionEvent with its action id on
 * the default EventBus. Between onCreate and onDestroy it also handles ToolbarChangedEvent, which
 * changes the title or an action's text, icon, id or visibility at runtime. Custom values from
 * these events override the configured ones.
 */
package com.baidu.skeleton.widget.simple;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.golf.R;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.core.FrameFragment;
import com.baidu.skeleton.core.FrameProp.FramePropType;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.event.ToolbarChangedEvent;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.ResHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SimpleToolbar extends FrameFragment implements View.OnClickListener {

    @Bind(R.id.actionBack)
    SimpleButton mActionBack;

    @Bind(R.id.toolbarTitle)
    TextView mToolbartitle;

    @Bind(R.id.actionNormal)
    SimpleButton mActionNormal;

    @Bind(R.id.actionExtra)
    SimpleButton mActionExtra;

    /**
     * Title from the intent, replaced by the frame-property title when empty. changeTitle falls
     * back to it when an event brings no title.
     */
    private String mExtraTitle;

    private String mActionText;

    /**
     * 0 means unset for action and icon ids. Intent values win, and only values <= 0 are resolved
     * by name from frame properties.
     */
    private int mActionId;

    private String mActionExtraText;

    /**
     * The extra action is configured only from frame properties, never from the intent.
     */
    private int mActionExtraId;

    private int mActionResId;

    private int mActionExtraResId;

    /**
     * Set by ToolbarChangedEvent. Each changeAction or changeActionExtra event overwrites its id,
     * icon and text together, and 0 or empty means fall back to the configured value.
     */
    private int mCustomActionId;

    private int mCustomActionResId;

    private int mCustomActionExtraImageId;

    private String mCustomActionExtraText;

    private String mCustomActionText;

    private int mCustomActionExtraId;

    private String mCustomTitle;

    @Override
    protected int defaultLayoutId() {
        return R.layout.widget_simple_toolbar;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        // parseParams runs first because initTitle and initActionText consult frame properties
        // only where the intent left a value empty or 0.
        parseParams();
        initTitle();
        initActionText();
        initBackButton();
    }

    private void parseParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mExtraTitle = intent.getStringExtra("intent_extra_title");
            mActionText = intent.getStringExtra("intent_extra_action_text");
            mActionId = intent.getIntExtra("intent_extra_action_id", 0);
            mActionResId = intent.getIntExtra("intent_extra_action_resid", 0);
        }
    }

    private void initActionText() {

        if (TextUtils.isEmpty(mActionText)) {
            mActionText = mFrameProp.getProp(FramePropType.actionText);
        }
        if (mActionId <= 0) {
            mActionId = ResHelper.getIdByName(mContext, mFrameProp.getProp(FramePropType.actionId));
        }
        if (mActionResId <= 0) {
            mActionResId = ResHelper.getDrawableIdByName(mContext, mFrameProp.getProp(FramePropType.actionResId));
        }

        // Text wins over icon; with neither, the button keeps its layout visibility. For example,
        // text "Save" plus an icon shows only "Save".
        if (!TextUtils.isEmpty(mActionText)) {
            mActionNormal.setVisibility(View.VISIBLE);
            mActionNormal.setText(mActionText);
        } else if (mActionResId > 0) {
            mActionNormal.setVisibility(View.VISIBLE);
            mActionNormal.setImage(mActionResId);
        }

        mActionExtraText = mFrameProp.getProp(FramePropType.actionExtraText);
        mActionExtraId = ResHelper.getIdByName(mContext, mFrameProp.getProp(FramePropType.actionExtraId));
        mActionExtraResId = ResHelper.getDrawableIdByName(mContext,
                mFrameProp.getProp(FramePropType.actionExtraResId));

        if (!TextUtils.isEmpty(mActionExtraText)) {
            mActionExtra.setVisibility(View.VISIBLE);
            mActionExtra.setText(mActionExtraText);
        } else if (mActionExtraResId > 0) {
            mActionExtra.setVisibility(View.VISIBLE);
            mActionExtra.setImage(mActionExtraResId);
        }
    }

    private void initTitle() {
        if (TextUtils.isEmpty(mExtraTitle)) {
            mExtraTitle = SkeletonUtils.getTitleFromProp(mContext, mFrameProp);
        }
        mToolbartitle.setText(mExtraTitle);
    }

    private void initBackButton() {
        // The button is visible by default. INVISIBLE rather than GONE keeps its layout space.
        boolean hide = mFrameProp.getBooleanProp(FramePropType.backHide, false);
        if (hide) {
            mActionBack.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.actionBack, R.id.actionNormal, R.id.actionExtra })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack: {
                getActivity().onBackPressed();
            }
            break;
            case R.id.actionNormal: {
                // A positive custom id overrides the configured one. With configured id 5 and an
                // event id of 9, a click posts 9. A later event without an id resets the custom id
                // to 0, and clicks post 5 again.
                if (mCustomActionId > 0) {
                    EventBus.getDefault().post(
                            ToolbarActionEvent.createToolbarActionEvent(mContext, v.getId(), mCustomActionId));
                } else {
                    EventBus.getDefault().post(ToolbarActionEvent.createToolbarActionEvent(mContext, v.getId(), mActionId));
                }
            }
            break;
            case R.id.actionExtra: {
                // The same override rule applies to the extra action, using the id from the last
                // changeActionExtra event.
                if (mCustomActionExtraId > 0) {
                    EventBus.getDefault().post(
                            ToolbarActionEvent.createToolbarActionEvent(mContext, v.getId(), mCustomActionExtraId));
                } else {
                    EventBus.getDefault().post(
                            ToolbarActionEvent.createToolbarActionEvent(mContext, v.getId(), mActionExtraId));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, and every registered toolbar receives
        // each posted ToolbarChangedEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the branches change views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final ToolbarChangedEvent event) {
        BundleHelper helper = BundleHelper.createHelper(event.getBundle());
        // The bundle's actionType must name a FramePropType constant; valueOf throws for any other
        // name. Types without a case below are ignored.
        FramePropType type = FramePropType.valueOf(helper.getString(FramePropType.actionType.name()));
        switch (type) {
            case changeTitle: {
                mCustomTitle = helper.getString(FramePropType.title.name());
                // An empty or missing title restores the configured title instead of blanking the
                // toolbar.
                if (!TextUtils.isEmpty(mCustomTitle)) {
                    mToolbartitle.setText(mCustomTitle);
                } else {
                    mToolbartitle.setText(mExtraTitle);
                }

            }
            break;
            case changeAction: {

                mCustomActionId = helper.getInt(FramePropType.actionId.name(), 0);
                mCustomActionResId = helper.getInt(FramePropType.actionResId.name(), 0);
                mCustomActionText = helper.getString(FramePropType.actionText.name());

                // Display order is custom text, configured text, custom icon, configured icon,
                // else GONE. Text is tried before icons, so with configured text "Edit" an event
                // carrying only an icon still shows "Edit".
                String actionText = !TextUtils.isEmpty(mCustomActionText) ? mCustomActionText : mActionText;
                if (!TextUtils.isEmpty(actionText)) {
                    mActionNormal.setVisibility(View.VISIBLE);
                    mActionNormal.setText(actionText);
                } else if (mCustomActionResId > 0) {
                    mActionNormal.setVisibility(View.VISIBLE);
                    mActionNormal.setImage(mCustomActionResId);
                } else if (!TextUtils.isEmpty(mActionText)) {
                    mActionNormal.setVisibility(View.VISIBLE);
                    mActionNormal.setText(mActionText);
                } else if (mActionResId > 0) {
                    mActionNormal.setVisibility(View.VISIBLE);
                    mActionNormal.setImage(mActionResId);
                } else {
                    mActionNormal.setVisibility(View.GONE);
                }
            }
            break;
            case changeActionExtra: {

                mCustomActionExtraId = helper.getInt(FramePropType.actionExtraId.name(), 0);
                mCustomActionExtraImageId = helper.getInt(FramePropType.actionExtraResId.name(), 0);
                mCustomActionExtraText = helper.getString(FramePropType.actionExtraText.name());

                // The same order applies to the extra action, with the configured extra text and
                // icon as fallbacks.
                String actionExtraText = !TextUtils.isEmpty(mCustomActionExtraText) ? mCustomActionExtraText
                        : mActionExtraText;
                if (!TextUtils.isEmpty(actionExtraText)) {
                    mActionExtra.setVisibility(View.VISIBLE);
                    mActionExtra.setText(actionExtraText);
                } else if (mCustomActionExtraImageId > 0) {
                    mActionExtra.setVisibility(View.VISIBLE);
                    mActionExtra.setImage(mCustomActionExtraImageId);
                } else if (!TextUtils.isEmpty(mActionExtraText)) {
                    mActionExtra.setVisibility(View.VISIBLE);
                    mActionExtra.setText(mActionExtraText);
                } else if (mActionExtraResId > 0) {
                    mActionExtra.setVisibility(View.VISIBLE);
                    mActionExtra.setImage(mActionExtraResId);
                } else{
                    mActionExtra.setVisibility(View.GONE);
                }
            }
            break;
            case changeActionVisibility: {
                // The id must equal R.id.actionNormal or R.id.actionExtra; any other id changes
                // nothing. A missing visibility flag reads as false and hides the button.
                int actionId = helper.getInt(FramePropType.id.name(), 0);
                boolean show = helper.getBoolean(FramePropType.actionVisibility.name(), false);
                switch (actionId) {
                    case R.id.actionNormal: {
                        mActionNormal.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                    break;
                    case R.id.actionExtra: {
                        mActionExtra.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }

}
