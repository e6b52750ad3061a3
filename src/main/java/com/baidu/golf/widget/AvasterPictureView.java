/*
 * A round avatar image with a small badge in its corner, inflated from a layout. setUser or
 * setUserByImageUrl stores the user and image URL and registers a one-shot pre-draw listener. Just
 * before the next draw, that listener loads the image through the application's bitmap loader. For
 * a user, it also shows a coach or account badge by the user's type, or hides the badge. The
 * inflating constructor also checks an optional tag size attribute, which must be 32, 36 or 60 dp.
 */
package com.baidu.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.utils.WindowParams;
import com.baidu.skeleton.util.CommonUtils;

public class AvasterPictureView extends FrameLayout {

    private CircleImageView avasterImageView;
    private ImageView mTagV;

    private int mTagSize;

    private UserCommonBean mUser;
    private String mImageUrl;

    private SharePreferencesUtils spUtils;

    private LayoutParams tagLayoutParams;

    /**
     * Removes itself at once, so each registration loads the image only once.
     */
    private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            if (mUser != null) {

                IApplication.getInstance().getUserPictureBitmapUtils()
                        .display(avasterImageView, mImageUrl);

                // Type "0" hides the badge, "1" and "2" pick its icon, and any other number
                // throws; a type that is not a number makes parseInt throw.
                if (!mUser.type.equals("0")) {
                    switch (Integer.parseInt(mUser.type)) {
                        case 1:
                            mTagV.setImageResource(R.drawable.icon_v_coach);
                            break;
                        case 2:
                            mTagV.setImageResource(R.drawable.icon_v_account);
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    mTagV.setVisibility(VISIBLE);
                } else {
                    mTagV.setVisibility(INVISIBLE);
                }
            } else {

                if (!TextUtils.isEmpty(mImageUrl)) {
                    IApplication.getInstance().getUserPictureBitmapUtils()
                            .display(avasterImageView, mImageUrl);
                }

            }
            // Returning false cancels the current drawing pass.
            return false;
        }
    };

    /**
     * This constructor does not read the tag size attribute.
     */
    public AvasterPictureView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AvasterPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UserPictureView);

        final String tagSizeString = a.getString(0);
        a.recycle();
        // A value such as "36dp" or "36dip" has its unit stripped and becomes 36; any other unit,
        // or a number other than 32, 36 or 60, throws.
        if (tagSizeString != null && !tagSizeString.isEmpty()) {
            String sub;

            if (tagSizeString.endsWith("dp")) {
                sub = tagSizeString.substring(0, tagSizeString.length() - 2);
            } else if (tagSizeString.endsWith("dip")) {
                sub = tagSizeString.substring(0, tagSizeString.length() - 3);
            } else {
                throw new IllegalArgumentException();
            }
            mTagSize = CommonUtils.parseInt(sub, 0);
            switch (mTagSize) {
                case 32:
                case 36:
                case 60:
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public AvasterPictureView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_auth_head, this);

        avasterImageView = (CircleImageView) findViewById(R.id.head);
        avasterImageView.setClickable(false);
        mTagV = (ImageView) findViewById(R.id.auth);

        // The context must be an Activity, or the cast throws. The badge side is the density
        // times 15, truncated: 45 px at density 3.0, and 22 px at 1.5.
        WindowParams.init((Activity) context);
        tagLayoutParams = new LayoutParams((int) (WindowParams.dencity * 15),
                (int) (WindowParams.dencity * 15));
        tagLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mTagV.setClickable(false);
    }

    public void setUser(UserCommonBean user, boolean labeled) {
        mUser = user;
        // user must not be null, since its image is read at once. When labeled is true, the badge
        // gets the density-scaled size and bottom-right gravity built in init.
        mImageUrl = mUser.image;
        if (labeled)
            mTagV.setLayoutParams(tagLayoutParams);
        getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
    }

    public void setUserByImageUrl(String imageUrl) {
        // With a null URL nothing is loaded and only a log line is written; mUser is left as it
        // was, so a user set earlier still controls the badge.
        if (imageUrl != null) {
            mImageUrl = imageUrl;
            getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        } else {
            PublicUtils.log("imageUrl == null");
        }
    }

    public void setUserResource(int resId) {
        // Sets the image directly, with no pre-draw step, so a load still pending from setUser may
        // replace it.
        avasterImageView.setImageResource(resId);
    }

    public void setBorderColor(int borderColor) {
        avasterImageView.setBorderColor(borderColor);
    }

    public void setBorderWidth(int borderWidth) {
        // The width is in dp, scaled by the density and truncated: 2 at density 3.0 gives 6 px.
        avasterImageView.setBorderWidth((int) (WindowParams.dencity * borderWidth));
    }

}
