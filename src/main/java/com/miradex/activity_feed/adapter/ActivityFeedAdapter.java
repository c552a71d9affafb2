/*
 * Shows an activity feed as a RecyclerView list in which rows of type 9 are date headers and all
 * other rows are activity entries. Each entry gets an avatar or content thumbnail and one sentence
 * built from resource strings, the user's name and a time string. setActivityInfo styles that
 * sentence: it turns the name into a bold link and turns the time into small gray text. Rows are
 * appended through addItem, which asks HeaderCallBack whether a date header goes first, and
 * updateItem switches a row from bold (status 0) to normal weight (status 1). Taps on a row go to
 * ActivityFeedRecyclerItemClicked, and taps on a name go to HeaderCallBack.goToProfile.
 */
package com.miradex.activity_feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.activity_feed.callback.HeaderCallBack;
import com.miradex.activity_feed.model.ContentFeed;
import com.miradex.activity_feed.model.DataSaverFeed;
import com.miradex.activity_feed.model.Feed;
import com.miradex.activity_feed.model.HeaderFeed;
import com.miradex.activity_feed.model.NewUserFeed;
import com.miradex.activity_feed.model.PublishContentFeed;
import com.miradex.activity_feed.util.FeedUtil;
import com.miradex.message.control.Constant;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.utility.CustomTypefaceSpan;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every tap on a row body or its sentence, together with the row's layout position.
     */
    private ActivityFeedRecyclerItemClicked activityFeedRecyclerItemClicked;
    private Context mContext;
    /**
     * Backing list for every row, headers included, so positions here match adapter positions one
     * for one. Each mutation below is followed by the matching notify call.
     */
    private List<Feed> activityFeedList = new ArrayList<>();
    /**
     * Roboto Medium, loaded once in the constructor and applied only to the time span inside each
     * sentence.
     */
    public Typeface typeface;
    /**
     * Used in two ways: addItem asks it whether a date header precedes a new feed, and name links
     * call goToProfile on it.
     */
    private HeaderCallBack headerCallBack;

    /**
     * Loads the font once here, so binding rows does not call YoFont again for the time span.
     */
    public ActivityFeedAdapter(Context context, ActivityFeedRecyclerItemClicked recyclerItemClicked, HeaderCallBack headerCallBack) {
        mContext = context;
        typeface = YoFont.init(OnContext.get(mContext)).getRobotoMediumFont();
        this.headerCallBack = headerCallBack;
        activityFeedRecyclerItemClicked = recyclerItemClicked;
    }

    /**
     * Only type 9 feeds become header rows (view type 0), and every other feed type uses view type
     * 1. onBindViewHolder relies on this, because it casts each type-9 row to HeaderFeed.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Type 9 is a date header
        if (activityFeedList.get(position).type == 9) {
            viewType = 0;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    /**
     * View type 0 inflates feed_header. Any other value falls to the default branch and inflates
     * feed_item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            //Date header row
            case 0:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_header, parent, false);
                viewHolder = new HeaderItem(view2);
                break;

            default:
                View view3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item, parent, false);
                viewHolder = new ActivityFeedItem(view3);
        }
        return viewHolder;
    }

    /**
     * Branches on the holder's view type, and for entry rows branches again on the feed's type
     * constant. Each handled case follows the same sequence: fill the avatar, build the sentence,
     * pass it to setActivityInfo, then pick bold or normal weight from status.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        if (viewType == 0) {
            HeaderItem headerItem = (HeaderItem) holder;
            // This cast assumes getItemViewType put only type-9 rows here. A type-9 feed that is
            // not a HeaderFeed would throw ClassCastException.
            headerItem.headerTextView.setText(((HeaderFeed) activityFeedList.get(position)).headerText);
        } else {
            ActivityFeedItem activityFeedItem = (ActivityFeedItem) holder;
            Feed feed = activityFeedList.get(position);
            int feedType = activityFeedList.get(position).type;
            // The time string is appended to the end of every sentence. setActivityInfo finds it
            // in the text again to style it, so it must not be null.
            String activityFeedCDObj = activityFeedList.get(position).time;

            // Recycled holders may have hidden hapticView for an APK row, so every entry row
            // starts visible again. Only the APK branches below hide it.
            activityFeedItem.hapticView.setVisibility(View.VISIBLE);
            switch (feedType) {

                case Constant.ActivityType.DATA_SAVE:
                    //Setting the user profile image

                    String imageUrl = OnPrefManager.init(OnContext.get(mContext)).getUserProfileImage();
                    String allName = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName();

                    // The stored value "p_img" means no profile image URL is set. In that case the
                    // avatar is drawn from the profile name instead of loaded from a link.
                    if (!imageUrl.equals("p_img")) {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(imageUrl));
                        activityFeedItem.shortName.setText(null);
                    } else {
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView
                                , activityFeedItem.shortName, allName);
                    }
                    // Passes null as the name, so this sentence gets no bold name link, only the
                    // gray time span.
                    String dataFeedText = mContext.getString(R.string.you_have_saved) + " " + ((DataSaverFeed) activityFeedList.get(position)).amount + "!" + " " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, dataFeedText, null, feed, position, activityFeedCDObj);

                    // Status 0 renders the whole sentence bold and status 1 renders it normal. Any
                    // other status sets no typeface, so the row keeps the weight of the feed the
                    // holder last showed.
                    int dataTabStatus = activityFeedList.get(position).status;
                    if (dataTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (dataTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;
                case Constant.ActivityType.USER_USING_YO:
                    String userShortName = ((NewUserFeed) activityFeedList.get(position)).userName;
                    String thumbUrl = activityFeedList.get(position).thumbUrl;

                    String text = mContext.getString(R.string.your_friend) + " " + userShortName + " " + mContext.getString(R.string.using_yo) + ". " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, text, userShortName, feed, position, activityFeedCDObj);

                    // A null path, or a path whose file is missing on disk, falls back to a
                    // generated profile avatar built from the user's name. Passing the raw string
                    // to setImageURI first replaces the drawee's previous image, so a recycled
                    // holder does not keep the old thumbnail.
                    if (thumbUrl == null || !new File(thumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(thumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, userShortName);
                    } else {
                        // A local thumbnail exists, so the background is made transparent and the
                        // short-name text is cleared. This removes any generated avatar a recycled
                        // holder may still show.
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(thumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }

                    int newUserTabStatus = activityFeedList.get(position).status;
                    if (newUserTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (newUserTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;
                case Constant.ActivityType.USER_FRIENDS_WITH_YOU:
                    String shortUserName = ((NewUserFeed) activityFeedList.get(position)).userName;
                    String thumbnailUrl = activityFeedList.get(position).thumbUrl;

                    String activityText = mContext.getString(R.string.you_are_friend) + " " + shortUserName + ". " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, activityText, shortUserName, feed, position, activityFeedCDObj);

                    if (thumbnailUrl == null || !new File(thumbnailUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(thumbnailUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, shortUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(thumbnailUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }

                    int requestedUserTabStatus = activityFeedList.get(position).status;
                    if (requestedUserTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (requestedUserTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;

                // CONTENT_DOWNLOAD, CONTENT_LIKE and CONTENT_RESHARE differ only in their resource
                // string and variable names. Each shows the content's image rather than the user's
                // avatar.
                case Constant.ActivityType.CONTENT_DOWNLOAD:
                    String downloadedPearFriendName = ((ContentFeed) activityFeedList.get(position)).userName;
                    String thumbnailPath = activityFeedList.get(position).thumbUrl;
                    String filePath = activityFeedList.get(position).fileUrl;
                    int contentFileType = ((ContentFeed) activityFeedList.get(position)).contentFileType;

                    // APK content has no thumbnail. Its icon is loaded from the file path by
                    // AppIconLoader, and the haptic view is hidden for this row only.
                    if (contentFileType == ActivityFeedConstant.TYPE_APK_MESSAGE) {
                        activityFeedItem.hapticView.setVisibility(View.GONE);
                        //load app icon
                        new AppIconLoader(mContext).loadBitmapFromPath(filePath, activityFeedItem.imageDraweeView);
                    }else {
                        activityFeedItem.hapticView.setVisibility(View.VISIBLE);
                        // "no_thumb", null, or a missing file all select the default drawable that
                        // FeedUtil maps to this content type. Otherwise the local thumbnail file
                        // is loaded.
                        if (thumbnailPath == null || thumbnailPath.equals("no_thumb") || !new File(thumbnailPath).exists()) {

                            int resourceId = FeedUtil.getInstance(mContext).getDefaultDrawable(contentFileType);
                            activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getInstance().getImageUriFromResource(resourceId));

                        } else {
                            activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(thumbnailPath));
                        }
                    }
                    // Runs for both branches. Content rows never show generated name initials, so
                    // the background is made transparent and shortName is cleared.
                    activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                    activityFeedItem.shortName.setText(null);

                    // The sentence begins with the user's name, so setActivityInfo finds the name
                    // at index 0. For example, a 5-character name gets the bold link span over [0,
                    // 5).
                    String downloadedText = downloadedPearFriendName + " " + mContext.getString(R.string.download_feed) + " " + FeedUtil.getInstance(mContext).getFileString(contentFileType) + " " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, downloadedText, downloadedPearFriendName, feed, position, activityFeedCDObj);

                    int downloadTabStatus = activityFeedList.get(position).status;
                    if (downloadTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);

                    } else if (downloadTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;

                // Same flow as CONTENT_DOWNLOAD, with the like_feed string.
                case Constant.ActivityType.CONTENT_LIKE:
                    String sharePearFriendName = ((ContentFeed) activityFeedList.get(position)).userName;
                    String shareThumbnailPath = activityFeedList.get(position).thumbUrl;
                    String shareFilePath = activityFeedList.get(position).fileUrl;
                    int shareFileType = ((ContentFeed) activityFeedList.get(position)).contentFileType;
                    if (shareFileType == ActivityFeedConstant.TYPE_APK_MESSAGE) {
                        activityFeedItem.hapticView.setVisibility(View.GONE);
                        //load app icon
                        new AppIconLoader(mContext).loadBitmapFromPath(shareFilePath, activityFeedItem.imageDraweeView);
                    }else {
                        activityFeedItem.hapticView.setVisibility(View.VISIBLE);
                        if (shareThumbnailPath == null || shareThumbnailPath.equals("no_thumb") || !new File(shareThumbnailPath).exists()) {
                            int resourceId = FeedUtil.getInstance(mContext).getDefaultDrawable(shareFileType);
                            activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getInstance().getImageUriFromResource(resourceId));
                        } else {
                            activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(shareThumbnailPath));
                        }
                    }
                    activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                    activityFeedItem.shortName.setText(null);

                    String sharedText = sharePearFriendName + " " + mContext.getString(R.string.like_feed) + " " + FeedUtil.getInstance(mContext).getFileString(shareFileType) + " " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, sharedText, sharePearFriendName, feed, position, activityFeedCDObj);

                    int shareTabStatus = activityFeedList.get(position).status;
                    if (shareTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (shareTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;

                // Same flow as CONTENT_DOWNLOAD, with the reshare_feed string.
                case Constant.ActivityType.CONTENT_RESHARE:
                    String resharedPearFriendName = ((ContentFeed) activityFeedList.get(position)).userName;
                    String reshareThumbnailPath = activityFeedList.get(position).thumbUrl;
                    String reshareFilePath = activityFeedList.get(position).fileUrl;
                    int reshareFileType = ((ContentFeed) activityFeedList.get(position)).contentFileType;
                    if (reshareFileType == ActivityFeedConstant.TYPE_APK_MESSAGE) {
                        activityFeedItem.hapticView.setVisibility(View.GONE);
                        //load app icon
                        new AppIconLoader(mContext).loadBitmapFromPath(reshareFilePath, activityFeedItem.imageDraweeView);
                    }else {
                        activityFeedItem.hapticView.setVisibility(View.VISIBLE);
                        if (reshareThumbnailPath == null || reshareThumbnailPath.equals("no_thumb") || !new File(reshareThumbnailPath).exists()) {
                            int resourceId = FeedUtil.getInstance(mContext).getDefaultDrawable(reshareFileType);
                            activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getInstance().getImageUriFromResource(resourceId));
                        } else {
                            activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(reshareThumbnailPath));
                        }
                    }
                    activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                    activityFeedItem.shortName.setText(null);

                    String resharedText = resharedPearFriendName + " " + mContext.getString(R.string.reshare_feed) + " " + FeedUtil.getInstance(mContext).getFileString(reshareFileType) + " " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, resharedText, resharedPearFriendName, feed, position, activityFeedCDObj);

                    int reshareTabStatus = activityFeedList.get(position).status;
                    if (reshareTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);

                    } else if (reshareTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;

                // The PUBLISHED_NEW_* cases below use the user-avatar fallback shown for
                // USER_USING_YO. They differ only in the content-kind resource string that follows
                // published_new.
                case Constant.ActivityType.PUBLISHED_NEW_PHOTO:
                    String photoFeedUserName=((PublishContentFeed)activityFeedList.get(position)).userName;
                    String photoFeedThumbUrl=activityFeedList.get(position).thumbUrl;
                    int fileTypePhoto = ((PublishContentFeed)activityFeedList.get(position)).contentFileType;
                    // Here thumbUrl is treated as the user's avatar path, not as a content
                    // thumbnail. A missing file therefore gives generated name initials, not a
                    // default content drawable.
                    if (photoFeedThumbUrl == null || !new File(photoFeedThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(photoFeedThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, photoFeedUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(photoFeedThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String photoFeedName = photoFeedUserName + " "+mContext.getString(R.string.published_new) + " "+mContext.getString(R.string.photo_content_feed)+" "+activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, photoFeedName, photoFeedUserName, feed, position, activityFeedCDObj);

                    int photoTabStatus = activityFeedList.get(position).status;
                    if (photoTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (photoTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }

                    break;

                case Constant.ActivityType.PUBLISHED_NEW_VIDEO:
                    String videoFeedUserName=((PublishContentFeed)activityFeedList.get(position)).userName;
                    String videoFeedThumbUrl=activityFeedList.get(position).thumbUrl;
                    int fileTypeVideo=((PublishContentFeed)activityFeedList.get(position)).contentFileType;
                    if (videoFeedThumbUrl == null || !new File(videoFeedThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(videoFeedThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, videoFeedUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(videoFeedThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String videoFeedText=videoFeedUserName + " "+mContext.getString(R.string.published_new)+" "+mContext.getString(R.string.video_content_feed)+" "+activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, videoFeedText, videoFeedUserName, feed, position, activityFeedCDObj);

                    int videoFeedTabStatus = activityFeedList.get(position).status;
                    if (videoFeedTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (videoFeedTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }

                    break;
                case Constant.ActivityType.PUBLISHED_NEW_AUDIO:
                    String audioFeedUserName=((PublishContentFeed)activityFeedList.get(position)).userName;
                    String audioThumbUrl=activityFeedList.get(position).thumbUrl;
                    int fileTypeAudio=((PublishContentFeed)activityFeedList.get(position)).contentFileType;

                    if (audioThumbUrl == null || !new File(audioThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(audioThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, audioFeedUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(audioThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String audioFeedText=audioFeedUserName + " "+mContext.getString(R.string.published_new)+" "+mContext.getString(R.string.audio_content_feed)+" "+activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, audioFeedText, audioFeedUserName, feed, position, activityFeedCDObj);

                    int audioFeedTabStatus = activityFeedList.get(position).status;
                    if (audioFeedTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (audioFeedTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }

                    break;

                case Constant.ActivityType.PUBLISHED_NEW_FILE:
                    String fileFeedUserName=((PublishContentFeed)activityFeedList.get(position)).userName;
                    String fileFeedThumbUrl=activityFeedList.get(position).thumbUrl;
                    int fileTypeDoc=((PublishContentFeed)activityFeedList.get(position)).contentFileType;

                    if (fileFeedThumbUrl == null || !new File(fileFeedThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(fileFeedThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, fileFeedUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(fileFeedThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String fileFeedText=fileFeedUserName + " "+mContext.getString(R.string.published_new)+" "+mContext.getString(R.string.file_content_feed)+" "+activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, fileFeedText, fileFeedUserName, feed, position, activityFeedCDObj);

                    int fileFeedTabStatus = activityFeedList.get(position).status;
                    if (fileFeedTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (fileFeedTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }

                    break;

                case Constant.ActivityType.PUBLISHED_NEW_VOICE:
                    String recordFeedUserName=((PublishContentFeed)activityFeedList.get(position)).userName;
                    String recordFeedThumbUrl=activityFeedList.get(position).thumbUrl;
                    int fileTypeRecord=((PublishContentFeed)activityFeedList.get(position)).contentFileType;

                    if (recordFeedThumbUrl == null || !new File(recordFeedThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(recordFeedThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, recordFeedUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(recordFeedThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String recordFeedText=recordFeedUserName + " "+mContext.getString(R.string.published_new)+" "+mContext.getString(R.string.record_content_feed)+" "+activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, recordFeedText, recordFeedUserName, feed, position, activityFeedCDObj);

                    int recordFeedTabStatus = activityFeedList.get(position).status;
                    if (recordFeedTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (recordFeedTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }

                    break;

                case Constant.ActivityType.PUBLISHED_NEW_APK:
                    String apkFeedUserName=((PublishContentFeed)activityFeedList.get(position)).userName;
                    String apkFeedThumbUrl=activityFeedList.get(position).thumbUrl;
                    int fileTypeApk =((PublishContentFeed)activityFeedList.get(position)).contentFileType;

                    if (apkFeedThumbUrl == null || !new File(apkFeedThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(apkFeedThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, apkFeedUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(apkFeedThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String apkFeedText=apkFeedUserName + " "+mContext.getString(R.string.published_new)+" "+mContext.getString(R.string.apk_content_feed)+" "+activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, apkFeedText, apkFeedUserName, feed, position, activityFeedCDObj);

                    int apkFeedTabStatus = activityFeedList.get(position).status;
                    if (apkFeedTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (apkFeedTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }

                    break;
                // Uses the single published_new_content string with no content-kind word, and
                // reads no contentFileType.
                case Constant.ActivityType.PUBLISHED_NEW_CONTENT:
                    String legacyUserName = ((PublishContentFeed) activityFeedList.get(position)).userName;
                    String legacyFeedThumbUrl = activityFeedList.get(position).thumbUrl;


                    if (legacyFeedThumbUrl == null || !new File(legacyFeedThumbUrl).exists()) {
                        activityFeedItem.imageDraweeView.setImageURI(legacyFeedThumbUrl);
                        activityFeedItem.shortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                        YoCommonUtility.setUserCustomProfile(mContext, activityFeedItem.imageDraweeView, activityFeedItem.shortName, legacyUserName);
                    } else {
                        activityFeedItem.imageDraweeView.setImageURI(YoCommonUtility.getImageUriFromLink(legacyFeedThumbUrl));
                        activityFeedItem.imageDraweeView.setBackgroundColor(Color.TRANSPARENT);
                        activityFeedItem.shortName.setText(null);
                    }
                    String legacyFeedText = legacyUserName + " " + mContext.getString(R.string.published_new_content) + " " + activityFeedCDObj;
                    setActivityInfo(activityFeedItem.activityDetailTextView, legacyFeedText, legacyUserName, feed, position, activityFeedCDObj);

                    int legacyFeedTabStatus = activityFeedList.get(position).status;
                    if (legacyFeedTabStatus == 0) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (legacyFeedTabStatus == 1) {
                        activityFeedItem.activityDetailTextView.setTypeface(Typeface.DEFAULT);
                    }
                    break;


                // Rows of any other type keep the rest of what the recycled holder last showed.
                default:
                    break;

            }
        }
    }

    /**
     * Bold and link spans cover the first occurrence of pearFriendName, and the gray, font and
     * 0.8-size spans cover the first occurrence of the time string. Each name and time passed in
     * must occur in text. If one did not, indexOf would return -1 and setSpan would throw. A null
     * name skips the link, which is how the data-saver row gets only the time styling.
     */
    private void setActivityInfo(TextView activityDetailTextView, String text, String pearFriendName, Feed feed, int position, String activityFeedCDObj) {

        SpannableString spannableString = new SpannableString(text);
        if (pearFriendName != null) {

            // The lambda captures the feed and the position at bind time. A tap on the name
            // therefore reports that bind-time position to goToProfile.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //Called when clicked
                    headerCallBack.goToProfile(feed, position);
                }

                // Keeps the default link drawing but turns off the underline. The link's colour
                // comes from setLinkTextColor below.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            int start = text.indexOf(pearFriendName);

            // SPAN_EXCLUSIVE_EXCLUSIVE bounds each span to exactly [start, start + length), so
            // text inserted at either edge is not styled.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + pearFriendName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(clickableSpan, start, start + pearFriendName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This local start shadows the name's start, which is scoped inside the if block. Here it
        // marks where the time string begins, which is the end of every sentence the bind builds.
        int start = text.indexOf(activityFeedCDObj);
        // Opaque light gray (alpha FF) separates the time from the rest of the sentence.
        spannableString.setSpan(new ForegroundColorSpan(0xFFBEBEBE), start, start + activityFeedCDObj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan("", typeface), start, start + activityFeedCDObj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Draws the time at 80% of the view's text size. For example, 15sp text shows the time at
        // 12sp.
        spannableString.setSpan(new RelativeSizeSpan(0.8f), start, start + activityFeedCDObj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        activityDetailTextView.setText(spannableString);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. Without this
        // call the name would not open the profile.
        activityDetailTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight removes the coloured box the framework draws behind a pressed
        // link.
        activityDetailTextView.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan's default drawing colours text with the view's link colour. Setting it to
        // black keeps the name black instead of the theme's link colour.
        activityDetailTextView.setLinkTextColor(Color.BLACK);
    }

    /**
     * Holds the views of one entry row. Two views report taps: the outer layout and the sentence
     * text view.
     */
    private class ActivityFeedItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView imageDraweeView;
        TextView activityDetailTextView, shortName;
        LinearLayout wholeView, parentLayout;
        View hapticView;

        public ActivityFeedItem(View itemView) {
            super(itemView);

            imageDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.imageViewAvatar);

            activityDetailTextView = (TextView) itemView.findViewById(R.id.activity_text);
            shortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            wholeView = (LinearLayout) itemView.findViewById(R.id.wholeView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
            hapticView = itemView.findViewById(R.id.haptic);
            // Both listeners call onClick below, so a tap on the row body and a tap on the
            // sentence reach the same callback.
            wholeView.setOnClickListener(this);
            activityDetailTextView.setOnClickListener(this);
        }

        /**
         * getLayoutPosition gives the row's current place in the laid-out list. It can be -1
         * (RecyclerView.NO_POSITION) while a layout is pending, and getItem returns null for that
         * value.
         */
        @Override
        public void onClick(View v) {
            //Passing the clicked item position to the listener
            activityFeedRecyclerItemClicked.recyclerViewItemClicked(v, getLayoutPosition());
        }
    }

    /**
     * Static because it needs nothing from the adapter. It only holds the single header text view
     * that onBindViewHolder fills.
     */
    private static class HeaderItem extends RecyclerView.ViewHolder {

        TextView headerTextView;

        public HeaderItem(View itemView) {
            super(itemView);
            headerTextView = (TextView) itemView.findViewById(R.id.header_text);
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the tapped view and its layout
     * position.
     */
    public interface ActivityFeedRecyclerItemClicked {
        void recyclerViewItemClicked(View v, int position);
    }

    /**
     * Counts header rows as well, because they live in the same list as feed rows.
     */
    @Override
    public int getItemCount() {
        return activityFeedList.size();
    }

    // Use for adding activityFeedList in last position
    public void addItem(Feed activityFeedData) {
        // getItemCount is read at call time, so the feed goes to the current end. The header check
        // in the two-argument addItem still applies.
        addItem(getItemCount(), activityFeedData);
    }

    // Use for adding a activity feed at any position
    public void addItem(int position, Feed activityFeedData) {
        // When addDateHeader returns true, the feed is inserted one slot later, at position + 1.
        // For example, appending to 5 rows with true inserts at index 6. The list must already
        // hold 6 rows by then (for instance through addMarker from the callback), or List.add
        // throws IndexOutOfBoundsException.
        if (headerCallBack.addDateHeader(activityFeedData, position)) {
            activityFeedList.add(position + 1, activityFeedData);
            notifyItemInserted(position + 1);
        } else {

            activityFeedList.add(position, activityFeedData);
            notifyItemInserted(position);
        }

    }

    /**
     * Inserts directly, with no date-header check. This lets header rows be placed without
     * triggering another header check.
     */
    public void addMarker(int position, Feed marker) {
        activityFeedList.add(position, marker);
        notifyItemInserted(position);
    }

    /**
     * Returns null for position -1 or for any index at or past the end. Other negative values
     * still reach List.get, which throws.
     */
    public Feed getItem(int position) {
        if (position != -1 && position < getItemCount()) {
            return activityFeedList.get(position);
        }
        return null;
    }

    /**
     * Each feed goes through the single-feed append in list order. Every one gets its own header
     * check and its own notifyItemInserted.
     */
    public void addItem(List<Feed> mLoadMoreFeedList) {
        for (Feed feed : mLoadMoreFeedList) {
            addItem(feed);
        }
    }

    /**
     * Scans every row, headers included, and keeps overwriting pos, so the last matching feed
     * wins. If no feed matches, it returns 0, which is the same value as a match at the first row.
     */
    public int getFeedPositionById(int feedId) {
        int pos = 0;
        for (Feed feed : activityFeedList) {
            // indexOf returns the first element equal to this feed. By default that is the same
            // object, so pos is the index of the current loop element.
            if (feed.getFeedId() == feedId) {
                pos = activityFeedList.indexOf(feed);
            }
        }
        return pos;
    }

    /**
     * Changes the passed object, not the list entry at position, so callers must pass the feed
     * stored at that position. The rebind then reads the new status.
     */
    public void updateItem(Feed data, int position) {
        // Status 1 makes onBindViewHolder render the sentence in the normal typeface instead of
        // bold.
        data.status = 1;
        notifyItemChanged(position);
    }
}
