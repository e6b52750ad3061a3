/*
 * Builds framework fragments and views from FrameProp descriptions, runs fragment transactions,
 * and forwards events to child props. When an APK path is given, the class is loaded through
 * PluginReflect; otherwise the current class loader is used. An instance that implements
 * IFrameInterface receives the context and prop, and the prop keeps a reference back to it.
 * executeExtMethodForChildren later walks those references and calls the same-named interface
 * method on each child by reflection.
 */
package com.baidu.skeleton.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.skeleton.plugin.PluginReflect;
import com.baidu.skeleton.util.ResHelper;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Method;

@SuppressWarnings("rawtypes")
public class FrameUtils {
	
	/**
	 * Each constant name must equal an IFrameInterface method name, because the dispatchers look
	 * the method up with type.name().
	 */
	public static enum FrameMethodType {
		buildContent,
		applyStyle,
		onKeyUp,
		onKeyDown,
		onBackPressed,
		dispatchTouchEvent,
	}
	
	/**
	 * Fragment 创建方法
	 * @param ctx 必须传递
	 * @param apkPath 为空时用当前ClassLoader加载类
	 */
	public static Fragment createFrwFragment(FrameContext ctx,FrameProp prop,String apkPath){
		Fragment f=null;
		// Null inputs, a missing class or a failed instantiation or cast are all logged, and null
		// is returned.
		try{
			if(ctx!=null&&prop!=null){
				String className=prop.getProp(FrameProp.FramePropType.clazz);
				Class c=null;
				if(!TextUtils.isEmpty(apkPath)){
					c=PluginReflect.getClass(ctx.getContext(), apkPath, className);
				}
				else{
					c=Class.forName(className);	
				}				
				LogUtils.d("clazzName="+className+",apkPath="+apkPath+",c="+c);
				// newInstance needs a public no-argument constructor, and the cast fails if the
				// class is not a Fragment.
				f=(Fragment) c.newInstance();				
				if(f instanceof IFrameInterface){
					IFrameInterface fi=(IFrameInterface) f;
					fi.setFrameContext(ctx);
					fi.setFrameProp(prop);
					// This back-reference is what lets executeExtMethodForChildren reach this
					// fragment later.
					prop.setFrameInterface(fi);
				}								
			}
		}catch(Exception e){
			LogUtils.e("", e);
		}	
		return f;
	}
	
	/**
	 * View 创建方法
	 * @param ctx 必须传递
	 * @param apkPath 为空时用当前ClassLoader加载类
	 */
	public static View createFrwView(FrameContext ctx,FrameProp prop,View.OnClickListener listener,String apkPath){
		View v=null;
		if(ctx!=null&&prop!=null){
			try{
				Context c=ctx.getContext();
				int layoutId = ResHelper.getLayoutIdByName(c, prop.getProp(FrameProp.FramePropType.layoutId));			
				// A layout name that resolves to a positive id is inflated; otherwise the clazz
				// prop names a native view class.
				if(layoutId>0){
					v = LayoutInflater.from(c).inflate(layoutId, null);
				}
				else{//当做原生控件
					String clazzName=prop.getProp(FrameProp.FramePropType.clazz);
					Class clazz=null;
					if(!TextUtils.isEmpty(apkPath)){
						clazz=PluginReflect.getClass(ctx.getContext(), apkPath, clazzName);
					}
					else{
						clazz=Class.forName(clazzName);
					}
					// The class must expose a public constructor taking a single Context.
					v=(View) clazz.getConstructor(Context.class).newInstance(c);
					LogUtils.d("clazzName="+clazzName+",apkPath="+apkPath+",c="+clazz);
				}
				if(v!=null){
					v.setTag(prop);//每次取prop(通过getTag)都是取得同一个prop
					v.setOnClickListener(listener);
					if(v instanceof IFrameInterface){
						IFrameInterface fi=(IFrameInterface) v;
						fi.setFrameContext(ctx);
						fi.setFrameProp(prop);
						prop.setFrameInterface(fi);
					}
				}
			}catch(Exception e){
				LogUtils.e("", e);
			}					
		}
		return v;		
	}
	
	//TODO enter/exit animation
	public static void replaceFragment(FrameActivity frwActivity,int containerViewId,Fragment fragment,String tag){
		if(frwActivity!=null&&fragment!=null){
			android.support.v4.app.FragmentManager fm=frwActivity.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft=fm.beginTransaction();
			ft.replace(containerViewId, fragment,tag);
			// commitAllowingStateLoss runs even after the activity saved its state, but then the
			// change can be lost when that state is restored.
			ft.commitAllowingStateLoss();
		}
	}
	
	//TODO enter/exit animation
	public static void addFragment(FrameActivity frwActivity,int containerViewId,Fragment fragment,String tag){
		if(frwActivity!=null&&fragment!=null){
			android.support.v4.app.FragmentManager fm=frwActivity.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft=fm.beginTransaction();
			ft.add(containerViewId, fragment,tag);			
			ft.commitAllowingStateLoss();			
		}
	}
	
	public static void showFragment(FrameActivity frwActivity,int containerViewId,String tag){
		if(frwActivity!=null&&tag!=null){
			android.support.v4.app.FragmentManager fm=frwActivity.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft=fm.beginTransaction();
			Fragment f = fm.findFragmentByTag(tag);
			// An unknown tag is ignored instead of committing an empty transaction.
			if(f==null) return;
			ft.show(f);			
			ft.commitAllowingStateLoss();	
		}		
	}
	
	//TODO enter/exit animation
	public static void hideFragment(FrameActivity frwActivity,int containerViewId,Fragment fragment){
		if(frwActivity!=null&&fragment!=null){
			android.support.v4.app.FragmentManager fm=frwActivity.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft=fm.beginTransaction();			
			ft.hide(fragment);			
			ft.commitAllowingStateLoss();			
		}
	}
	
	public static void removeFragment(FrameActivity frwActivity,Fragment fragment){
		if(frwActivity!=null&&fragment!=null){
			android.support.v4.app.FragmentManager fm=frwActivity.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft=fm.beginTransaction();			
			ft.remove(fragment);			
			ft.commitAllowingStateLoss();
		}		
	}
	
	/**
	 * Returns null for empty text or a name with no matching constant; valueOf is case-sensitive,
	 * so "onkeyup" does not match onKeyUp.
	 */
	public static <T extends Enum<T>> T convertStringToEnum(Class<T> cls, String text) {
		T t = null;
		try {
			if(!TextUtils.isEmpty(text)){
				t=Enum.valueOf(cls, text);
			}
		} catch (Exception e) {
			LogUtils.e("", e);
		}
		return t;
	}
	
	/**
	 * Looks up the interface method taking one FrameProp and passes each child its own prop. The
	 * first non-null return stops the loop and is returned. For void methods such as buildContent,
	 * invoke yields null, so every child is visited and null comes back.
	 */
	public static FrameProp executeExtMethodForChildren(FrameProp prop,FrameMethodType type){
		FrameProp result=null;
		FrameProp[] children=null;
		if(prop!=null) {
			children = prop.getChildren();
		}		
		
		if(children!=null){
			Method m=null;
			try{
				m=IFrameInterface.class.getDeclaredMethod(type.name(), FrameProp.class);	
			}catch (Exception e) {
				LogUtils.e("", e);
			}
						
			if(m!=null){
				for(int i=0;i<children.length;i++){
					FrameProp p=children[i];
					IFrameInterface fi=p.getFrameInterface();
					if(fi!=null){
						try{								
							result=(FrameProp) m.invoke(fi, p);		
						}catch (Exception e) {
							LogUtils.e("", e);
						}								
						
						if(result!=null) break;
					}
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * paramsType must match the declared signature exactly, e.g. {int.class, KeyEvent.class} for
	 * onKeyUp, and every child gets the same params. With children returning false then true, a
	 * third child is never called and true is returned.
	 */
	public static boolean executeExtMethodForChildren(FrameProp prop,FrameMethodType type,Class<?>[] paramsType,Object... params){
		boolean result=false;
		FrameProp[] children=null;
		if(prop!=null) {
			children = prop.getChildren();
		}
		
		if(children!=null){
			Method m=null;
			try{
				if(paramsType==null){
					m=IFrameInterface.class.getDeclaredMethod(type.name());
				}
				else{
					m=IFrameInterface.class.getDeclaredMethod(type.name(),paramsType);	
				}
			}catch (Exception e) {
				LogUtils.e("", e);
			}
			
			if(m!=null){
				for(int i=0;i<children.length;i++){
					FrameProp p=children[i];
					IFrameInterface fi=p.getFrameInterface();
					if(fi!=null){
						try{								
							// A child whose call throws is logged and counts as not consuming,
							// since result is still false here.
							result=(Boolean) m.invoke(fi, params);
						}catch (Exception e) {
							LogUtils.e("", e);
						}													
						if(result) break;
					}
				}
			}
		}
		
		return result;
	}
	
}
