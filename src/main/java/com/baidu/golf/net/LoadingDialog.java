/*
 * Full-screen loading dialog built on ProgressDialog. The constructor sizes the window to the
 * display and lets back cancel the dialog, but not a touch outside it. Each show displays the
 * dialog, then swaps in the loading layout with optional text, and close dismisses it on the UI
 * thread.
 */
package com.baidu.golf.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.golf.R;

public class LoadingDialog extends ProgressDialog {

   private Activity  mActivity;
   
   private Animation mAnimation;
   
   private static final boolean SUPPORT_ROTATE = false;
   
   public LoadingDialog(Activity activity) {
      super(activity, R.style.dialog);
      mActivity = activity;
      setProperty();
      setCancelable(true);
      setCanceledOnTouchOutside(false);
   }
   
   public void setLoadingMessage(String text){
      if(!TextUtils.isEmpty(text)){
         setMessage(text);
      }
   }
   
   /**
    * The content view is set after super.show, so the loading layout replaces the one
    * ProgressDialog builds when it is first shown.
    */
   public void show(String text){
      super.show();
      showInner(text);
   }
   
   @Override
   public void show() {
      super.show();
      showInner(null);
   }

   private void showInner(String text){
      LayoutInflater inflater = LayoutInflater.from(mActivity);
      View view = inflater.inflate(R.layout.loading,null);
      setContentView(view); 
      TextView loading_toast = (TextView)view.findViewById(R.id.loading_toast);
      // A null or empty text leaves the layout's own text in place.
      if(!TextUtils.isEmpty(text)){
         loading_toast.setText(text);
      }
      stopAnimation();
   }
   
   private void stopAnimation(){
      if(mAnimation!=null){
         mAnimation.cancel();
         mAnimation = null;
      }
   }
   
   public void close(){
      stopAnimation();
      // Nothing is dismissed once the activity is finishing. Otherwise dismissal is posted to the
      // UI thread, so close may be called from any thread, and the isShowing check makes a
      // repeated close harmless.
      if(!mActivity.isFinishing()){
         mActivity.runOnUiThread(new Runnable() {
         
         @Override
         public void run() {
            if(isShowing()){
               dismiss();
            }
         }
      });
      }
   }
   
   private void setProperty(){
      Window dialogWindow = getWindow();
      
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      Display display = getWindow().getWindowManager().getDefaultDisplay();
      
      // The dialog window takes the full display size. A 1080x1920 display gives a 1080x1920
      // dialog window.
      lp.height=display.getHeight();
      lp.width = display.getWidth();
      
      dialogWindow.setAttributes(lp);
   }
}
