/*
 * Lazily loads app typefaces from the assets folder and caches them in static fields, so each
 * getter creates its Typeface once per process. init must run before any getter, because the
 * getters read assets through the static context it stores. Only the first init call's context is
 * kept, and later calls return the same instance. init is synchronized, but the getters are not.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.graphics.Typeface;

public final class YoFont {
    
    private static Context mContext ;
    private static YoFont mYoFont ;
    private static Typeface mMyriadProRegular;
    private static Typeface mCavierDreamsRegular;
    private static Typeface mCavierDreamsBold;
    private static Typeface mRobotoMedium;
    private static Typeface mRobotoBold ;
    private static Typeface mRobotoRegular;
    
    private YoFont ( Context context ) {
        mContext = context ;
    }
    
    public static synchronized YoFont init (Context context ) {
        if ( mYoFont == null ) {
            mYoFont = new YoFont (context );
        }
        return mYoFont ;
    }
    
    public Typeface getMyriadProRegularFont (){
        // Each getter checks only its own field. The first call creates the Typeface, and later
        // calls return the cached object.
        if ( mMyriadProRegular == null ) {
            mMyriadProRegular = Typeface.createFromAsset( mContext.getAssets(), "fonts/lato_regular.ttf");
        }
        return mMyriadProRegular ;
    }
    
    public Typeface getCaviarDreamsFont (){
        if (  mCavierDreamsRegular == null ) {
            mCavierDreamsRegular = Typeface.createFromAsset( mContext.getAssets(), "fonts/CaviarDreams.ttf");
        }
        return mCavierDreamsRegular;
    }
    
    public Typeface getCaviarDreamsBoldFont (){
        if (  mCavierDreamsBold == null ) {
            mCavierDreamsBold = Typeface.createFromAsset( mContext.getAssets(), "fonts/caviarDreamsBold.ttf");
        }
        return mCavierDreamsBold;
    }
    public Typeface getRobotoMediumFont (){
    	if (  mRobotoMedium == null ) {
        mRobotoMedium = Typeface.createFromAsset( mContext.getAssets(), "fonts/RobotoMedium.ttf");
    	}
    return mRobotoMedium;
    }
    public Typeface getRobotoBoldFont (){ 
    	if (  mRobotoBold == null ) {
        // This reads the same asset path as getMyriadProRegularFont but caches it in a separate
        // field, so that file yields two distinct Typeface objects.
        mRobotoBold = Typeface.createFromAsset( mContext.getAssets(), "fonts/lato_regular.ttf");
    	}
    return mRobotoBold;
    }
    public Typeface getRobotoRegularFont (){
    	if (  mRobotoRegular == null ) {
        mRobotoRegular = Typeface.createFromAsset( mContext.getAssets(), "fonts/RobotoRegular.ttf");
    	}
    return mRobotoRegular;
    }    
    
    
}
