/*
 * Resolves colors, drawables, strings, animations, dimensions and raw files by name. It prefers
 * the skin Resources held by SkinManager and falls back to the app's own Resources when no skin is
 * loaded or the skin lacks the name. Lookups use getIdentifier against one package name, where 0
 * means not found. Methods with no fallback dereference skinResource directly and need a loaded
 * skin. changeSkin takes a map from views or view ids to resource names with one-letter markers
 * and applies images, backgrounds or text colors by view type.
 */
package net.alvirix.wallet.util.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.ActivityLib;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.droidsonroids.gif.GifImageView;

public class SkinResourceUtil {
	
	
	private Context context;
	private Resources resources;
	
	/**
	 * Both resource sets are searched under this one package name, so the skin archive must
	 * declare its resources under the same package.
	 */
	private String packageName = "net.alvirix.wallet";
	
	
	public SkinResourceUtil(Context context) {
		this.context = context;
		// The app's own resources, used whenever the skin is absent or lacks a name.
		resources = context.getResources();
	}

	/**
	 * 获得资源Layout的id. 存在返回具体id,不存在返回0
	 */
	public int getResApkLayoutId(String layoutName) {
		// Requires a loaded skin: skinResource is used without a null check.
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(layoutName, "layout", packageName);
	}
	

	
	
	/**
	 * getResApkLayoutView:获得资源的Layout转化为View视图.
	 */
	public View getResApkLayoutView(Context context, String layoutName) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the skin's layout of that name with no parent. The id comes from
		// getResApkLayoutId, so the same skin requirement applies.
		return (layoutInflater.inflate(
				SkinManager.getSkinManager(context).skinResource.getLayout(getResApkLayoutId(layoutName)), null));
	}
	
	
	/**
	 * 获得资源Widget的ID.存在返回具体id.不存在就为0
	 */
	public int getResApkWidgetViewID(String widgetViewName) {
		// Returns an id from the skin's resource table. With no match it returns 0.
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(widgetViewName, "id", packageName);
	}
	
	
	/**
	 * 获得资源的Widget控件视图.
	 */
	public View getResApkWidgetView(View parentView, String widgetName) {
		return parentView.findViewById(getResApkWidgetViewID(widgetName));
	}
	
	
	
	/**
	 * 获得资源的Drawble ID. 存在返回具体id,不存在返回0
	 */
	public int getDrawableId(String drawbleName) {
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(drawbleName, "drawable", packageName);
	}
	
	
	/**
	 * 获得指定的drawble图片
	 */
	public Drawable getDefaultDrawable(String drawbleName){
		// Looks the name up in the app's resources. An unknown name gives id 0, and getDrawable
		// then throws Resources.NotFoundException.
		return resources.getDrawable(resources.getIdentifier(drawbleName, "drawable", packageName));
	}
	
	/**
	 * 获得默认某张图片
	 */
	public int getDefaultDrawableId(String drawbleName){
		return resources.getIdentifier(drawbleName, "drawable", packageName);
	}
	
	/**
	 * 获取默认颜色
	 */
	public int getDefaultColor(String colorName){
		return resources.getColor(resources.getIdentifier(colorName, "color",packageName));
	}
	
	/**
	 * 获得资源的Drawable对象.存在返回drawable,不存在返回默认drawable
	 */
	public Drawable getResApkDrawable(String drawableName,int defaultDrawableId){
		// Example: with a skin that lacks "bg", getDrawableId("bg") returns 0, so the drawable for
		// defaultDrawableId from the app is returned instead.
		Drawable result = null;
		//1、如果当前皮肤为null,使用默认资源
		if(SkinManager.getSkinManager(context).skinResource==null){
			return resources.getDrawable(defaultDrawableId);
		}
		//2、如果当前皮肤资源有值，则判断当前皮肤资源是否有该文件
		else{
			int drawableId=getDrawableId(drawableName);
			if(drawableId>0){
				 result=SkinManager.getSkinManager(context).skinResource.getDrawable(drawableId);
			}else{
				//1、默认属性
				return resources.getDrawable(defaultDrawableId);
			}
		}
		return result;
	}
	
	
	
	/**
	 * 获取图片id
	 */
	public int getImgDrawableId(String drawableName){
		// With a skin loaded, the id refers to the skin's resource table rather than the app's. It
		// is 0 when the skin lacks the name, with no fallback to the app.
		if(SkinManager.getSkinManager(context).skinResource==null){
			return getDefaultDrawableId(drawableName);
		}
		else{
			return getDrawableId(drawableName);
		}

	}
	
	/**
	 * 获得资源的Drawable对象.存在返回drawable,不存在返回默认drawable
	 * @param drawableName
	 */
	public Drawable getResApkDrawable(String drawableName)
	{
		// Follows the same order as the overload above. The fallback is found by the same name in
		// the app's resources instead of by a supplied id.
		Drawable result = null;
		//1、如果当前皮肤为null,使用默认资源
		if(SkinManager.getSkinManager(context).skinResource==null){
			return getDefaultDrawable(drawableName);
		}
		//2、如果当前皮肤资源有值，则判断当前皮肤资源是否有该文件
		else{
			int drawableId=getDrawableId(drawableName);
			if(drawableId>0){
				 result=SkinManager.getSkinManager(context).skinResource.getDrawable(drawableId);
				 
			}else{
				//1、默认属性
				return getDefaultDrawable(drawableName);
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Gives callers whichever resource set is active: the skin when loaded, otherwise the app's.
	 */
	public Resources getResources(){
		if(SkinManager.getSkinManager(context).skinResource==null){
			return resources;
		}
		else{
			return SkinManager.getSkinManager(context).skinResource;
		}
	}
	
	/**
	 * 获得资源的字符串Id . 存在返回string的Id.不存在返回0
	 */
	public int getResApkStringId(String stringName)
	{
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(stringName, "string", packageName);
	}
	
	
	
	/**
	 * getResApkString
	 */
	public String getResApkString(String stringName,int defaultStringId) {
		if (SkinManager.getSkinManager(context).skinResource == null) {
			return resources.getString(defaultStringId);
		} else {
			// The id is looked up twice, once to test for presence and again to fetch the string.
			if (getResApkStringId(stringName) > 0) {
				return SkinManager.getSkinManager(context).skinResource.getString(getResApkStringId(stringName));
			} else {
				return resources.getString(defaultStringId);
			}
		}
	}

	/**
	 * getResApkAnimId
	 */
	public int getResApkAnimId(String animName)
	{
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(animName, "anim", packageName);
	}

	
	/**
	 * 获得资源Anim的Xml文件.
	 */

	public XmlPullParser getResApkAnimXml(String animName) {
		// Requires a loaded skin. The returned parser reads the anim XML from the skin.
		return SkinManager.getSkinManager(context).skinResource.getAnimation(getResApkAnimId(animName));
	}
	
	
	/**
	 * Builds an Animation from the skin's anim XML. Parse and IO errors are printed and leave the
	 * result null.
	 */
	public Animation getResApkAnim(Context context,String animName){
		 Animation animation=null;
		 XmlPullParser parser=getResApkAnimXml(animName);
		 AttributeSet attr = Xml.asAttributeSet(parser);

		 try {
			 animation=parseAnimation(context,parser, null, attr);
		 } catch (XmlPullParserException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }

		 return animation;
	}
	
	
	/**
	 * Walks the tags below the parser's current depth. Each supported tag creates an Animation
	 * from the XML attributes, and a "set" recurses to collect its children. Each animation
	 * created is added to the enclosing set when there is one. The last animation made at this
	 * level is returned, so for a root "set" the set itself comes back. An unknown tag name throws
	 * RuntimeException.
	 */
	private Animation parseAnimation(Context context,XmlPullParser parser,
			AnimationSet parent, AttributeSet attrs) throws XmlPullParserException,
			IOException {
		Animation animation = null;
		int depth = parser.getDepth();
		int type;

		// The loop ends at the END_TAG that closes the starting depth, or at end of document.
		// END_TAGs of deeper elements keep it running.
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("set")) {
				animation = new AnimationSet(context, attrs);

				// After the recursion the parser sits on this set's END_TAG, so the outer loop
				// goes on with the next sibling.
				parseAnimation(context, parser, (AnimationSet) animation, attrs);
			} else if (name.equals("alpha")) {
				animation = new AlphaAnimation(context, attrs);
			} else if (name.equals("scale")) {
				animation = new ScaleAnimation(context, attrs);
			} else if (name.equals("rotate")) {
				animation = new RotateAnimation(context, attrs);
			} else if (name.equals("translate")) {
				animation = new TranslateAnimation(context, attrs);
			} else {
				throw new RuntimeException("Unknown animation name: "
						+ parser.getName());
			}

			if (parent != null) {
				parent.addAnimation(animation);
			}
		}

		return animation;

	}

	

	/**
	 * 获得资源Color的ID. 存在返回具体id,不存在返回0
	 */
	public int getResApkColorId(String colorName)
	{
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(colorName, "color", packageName);
	}
	
	/**
	 * 获得资源的颜色值,还是先在资源区找.找不到在去内置资源去找颜色的资源ID
	 */
	public int getResApkColor(String colorName,int defaultColorId) {
		// Example: getNewColor5 asks for "color5". A skin that defines it supplies the color;
		// otherwise R.color.color5 from the app is used.
		if (SkinManager.getSkinManager(context).skinResource == null) {
			return resources.getColor(defaultColorId);
		} else {
			if (getResApkColorId(colorName) > 0) {
				return SkinManager.getSkinManager(context).skinResource.getColor(
						getResApkColorId(colorName));
			} else {
				return resources.getColor(defaultColorId);
			}
		}
	}
	
	
	/**
	 * 获取颜色属性
	 */
	public Object getResApkColor(String attr){
		 // Returns either a ColorStateList or an Integer color, so callers check the type. The
		 // name is first looked up as a drawable-type resource and, if present, read as a
		 // ColorStateList. Otherwise it is read as a plain color of that name.
		 if(SkinManager.getSkinManager(context).skinResource==null){
			 //默认颜色
			 int colorId=getDefaultDrawableId(attr);
			 if(colorId>0){
				 return resources.getColorStateList(colorId);
			 }else{
				 return getDefaultColor(attr);
			 }
		 }else{
			 int colorId=getDrawableId(attr);
			 if(colorId>0){
				 return SkinManager.getSkinManager(context).skinResource.getColorStateList(colorId);
			 }else{
				 int colorId1=getResApkColorId(attr);
				 if(colorId1>0){
					 return SkinManager.getSkinManager(context).skinResource.getColor(colorId1);
				 }else{
					// If the skin has neither form, the app's color of the same name is used. If
					// the app also lacks it, getColor throws Resources.NotFoundException.
					return  getDefaultColor(attr);
				 }
			 }
			 
		 }
	}
	
	
	 /**
	  * 获得ColorStateList.好处是可以依据ViewState区分
	  */
	public ColorStateList getResApkColorStateList(String colorName,int defaultColorResId)
	{
		if(SkinManager.getSkinManager(context).skinResource==null){
			return resources.getColorStateList(defaultColorResId);
			
		}else if(getDrawableId(colorName) > 0){
			return SkinManager.getSkinManager(context).skinResource.getColorStateList(getDrawableId(colorName));
		}
		else{
			return resources.getColorStateList(defaultColorResId);
		}
	}
	
	
	/**
	 * 获得dimens的ID
	 */
	public int getResApkDimensId(String dimensName)
	{
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(dimensName, "dimen", packageName);
	}

	/**
	 * 获得dimens.xml的值
	 * @param dimensName
	 */
	public float getResApkDimens(String dimensName)
	{
		// An unknown name gives id 0, and getDimension then throws Resources.NotFoundException.
		return SkinManager.getSkinManager(context).skinResource.getDimension(getResApkDimensId(dimensName));
	}


	/**
	 * 获得资源Raw的输入流.原始的File文件数据
	 */
	public InputStream getResApkRaw(String rawName)
	{
		// The caller owns the returned stream and must close it.
		return SkinManager.getSkinManager(context).skinResource.openRawResource(getRawId(rawName));
	}

	private int getRawId(String sRes)
	{
		return SkinManager.getSkinManager(context).skinResource.getIdentifier(sRes, "raw", packageName);
	}

	
	/**
	 * 新的Color1
	 */
	public int getNewColor1(){
		// CitysAdapter takes its row title color from here. The fallback is the app's color2, not
		// a color of the same name.
		return getResApkColor("color1", R.color.color2);
	}
	

	/**
	 * 新的Color3
	 */
	public int getNewColor3(){
		return getResApkColor("color3", R.color.color5_tv);
	}

	/**
	 * 新的Color5
	 */
	public int getNewColor5(){
		return getResApkColor("color5", R.color.color5);
	}

	/*******************动态换肤部分代码********************/
	/**
	 * 设置皮肤
	 * @param attrs   key:View或id   value:换成相应的资源
	 */
	public void changeSkin(Map attrs){
		// A null or empty map does nothing. Any exception while applying is printed, and the
		// remaining views are left unchanged.
		if(attrs==null || attrs.size()==0){
			return;
		}
		Object[] keys = attrs.keySet().toArray();
        try {
            applySkinToViews(attrs, keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * For each key, finds the view, reads its resource name from the map, and dispatches on the
	 * view type in a fixed order. The order is GifImageView (skipped), ImageView, Button,
	 * TextView, ViewGroup, then any View. Order matters because GifImageView is an ImageView and
	 * Button is a TextView, so the subclasses must be tested first.
	 */
	private void applySkinToViews(Map attrs,Object[] keys) {
        for (int i = 0; i < keys.length; i++) {
        	Object object=keys[i];
         	if(object!=null){
        		View iView;   //View控件
        		if(object instanceof View){
        			iView=(View)object;
        		}else{
        			// A key that is not a View must be an Integer id, and the context must be an
        			// Activity to search it. Ids not found in the layout are skipped.
        			iView=((Activity)context).findViewById((Integer)object);
					if(iView == null)continue;
        		}
    			// The value is a resource name that may carry a marker letter. Marker checks use
    			// contains and replace every occurrence, so names must not otherwise contain that
    			// capital letter.
    			String attr=(String) attrs.get(object);  //从attrs中获取对应的资源名
    			//GifImageView 不做处理
    			if(iView instanceof GifImageView){
    			}
    			//图片
        		else if(iView instanceof ImageView){
            		// Marker "B" sets the background instead of the image. For example, "iconB"
            		// loads the drawable "icon" as the background.
            		if(attr.contains("B")){
                        ((ImageView)iView).setBackgroundDrawable(getResApkDrawable(attr.replace("B","")));
                    }else{
                        ((ImageView)iView).setImageDrawable(getResApkDrawable(attr));
                    }
        		}
        		//文字按钮1
        		else if(iView instanceof Button){ //按钮
                    if(attr.contains("C")){
            			// Marker "C" sets only the text color. It accepts either result type from
            			// getResApkColor.
            			Object colorStateList = getResApkColor(attr.replace("C", ""));
                        if (colorStateList instanceof  ColorStateList){
                            ((Button)iView).setTextColor((ColorStateList)colorStateList);
                        }else{
                            ((Button)iView).setTextColor((Integer)colorStateList);
                        }
                    }
                    else if(attr.contains("A")){
            			// Marker "A" carries both parts, background name before it and text color
            			// name after it. For example, "btn_bgAbtn_text" sets the background
            			// "btn_bg" and the text color "btn_text". An empty left side skips the
            			// background.
            			String [] resRes=attr.split("A");
            			if(!ActivityLib.isEmpty(resRes[0])){
                            // setBackground exists from API 16. Older versions use
                            // setBackgroundDrawable.
                            if(Build.VERSION.SDK_INT<16){
                                ((Button)iView).setBackgroundDrawable(getResApkDrawable(resRes[0]));
                            }else{
                                ((Button)iView).setBackground(getResApkDrawable(resRes[0]));
                            }
            			}
            			if(!ActivityLib.isEmpty(resRes[1])){
                            Object colorStateList = getResApkColor(resRes[1]);
                            if (colorStateList instanceof  ColorStateList){
                                ((Button)iView).setTextColor((ColorStateList)colorStateList);
                            }else{
                                ((Button)iView).setTextColor((Integer)colorStateList);
                            }
            			}
            		}
            		//背景  按钮2
            		else{
                        // With no marker, the name is a background drawable for the button.
                        if(Build.VERSION.SDK_INT<16){
                            ((Button)iView).setBackgroundDrawable(getResApkDrawable(attr));
                        }else{
                            ((Button)iView).setBackground(getResApkDrawable(attr));
                        }
            		}
        		}
        		//文字
        		else if(iView instanceof TextView){
        			
					// TextView markers are tested in the order H (hint color), B (background
					// drawable), C (background color), with no marker meaning text color. The
					// color branches cast to Integer, so these names must resolve to plain colors,
					// not selectors.
					if (attr.contains("H")) {  //提示字
						((TextView)iView).setHintTextColor((Integer) getResApkColor(attr.replace("H","")));
					}
					else if(attr.contains("B")){  //背景
						((TextView)iView).setBackgroundDrawable(getResApkDrawable(attr.replace("B","")));
					}else if(attr.contains("C")){  //背景色
						((TextView)iView).setBackgroundColor((Integer) getResApkColor(attr.replace("C","")));
					}
					else{
						((TextView)iView).setTextColor((Integer) getResApkColor(attr));
					}

        		}
        		else if(iView instanceof ViewGroup){//背景图片或者背景颜色
        			// Any other container takes a background drawable with "B", or otherwise a
        			// plain background color.
        			if(attr.contains("B")){
						((ViewGroup)iView).setBackgroundDrawable(getResApkDrawable(attr.replace("B","")));
					}else{
						((ViewGroup)iView).setBackgroundColor((Integer)getResApkColor(attr));
					}
				}else if(iView instanceof View){
					((View)iView).setBackgroundColor((Integer)getResApkColor(attr));
				}
        		
        	}
        }
    }
	

	
	
	
	
}
