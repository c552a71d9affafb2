/*
 * Shows activity feed entries mixed with date header rows in a list. When an entry is added, its
 * calendar day (MM/dd/yyyy) is looked up in previousTime. For a day not yet seen, a HeaderFeed
 * labelled today, yesterday or a weekday name goes in at index 0, and the day is recorded. The
 * entry then goes in at position + 1. getItemViewType turns the HEADER feed type into a section
 * ordinal, and newViewHolder and bindData switch on that ordinal. For an entry row, binding gets
 * the message from FeedUtil, fills in the user's own name and picture for DATA_SAVE entries,
 * chooses an image or a fallback, styles the username and time spans, and makes unseen entries
 * bold.
 */
package com.miradex.yoapp.architecture.data.adapter.activity_feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.callback.activity_feed.ActivityFeedCallBack;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.enums.activity_feed.ActivityFeedSection;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.ContentFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.HeaderFeed;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.activity_feed.FeedUtil;
import com.miradex.yoapp.architecture.util.activity_feed.ImageViewer;
import com.miradex.yoapp.utility.CustomTypefaceSpan;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityFeedAdapter extends BaseSelectAdapter<ActivityFeed, BaseAdapter.BaseViewHolder> {

    // Defining Variables
    private Context context;
    private ActivityFeedCallBack activityFeedCallBack;
    /**
     * Holds the MM/dd/yyyy strings of days that already have a header. Nothing in this adapter
     * removes entries, so each day gets at most one header while the adapter lives.
     */
    private ArrayList<String> previousTime = new ArrayList<>();
    /**
     * Passed to every entry holder and attached to both the whole row and the info text. bindData
     * tags both views with their ActivityFeed, so this listener can tell which entry was tapped.
     */
    private View.OnClickListener onClick;

    /**
     * Constructor
     *
     * @param context
     * @param callBack
     * @param onClick
     */
    public ActivityFeedAdapter(Context context, ActivityFeedCallBack callBack, View.OnClickListener onClick) {
        this.context = context;
        this.activityFeedCallBack = callBack;
        this.onClick = onClick;
    }

    @Override
    public boolean equals(ActivityFeed anObject, ActivityFeed ObjectToBeCompared) {
        return anObject.equals(ObjectToBeCompared);
    }

    /**
     * Add Item
     *
     * @param item
     */
    public void add(ActivityFeed item) {
        // Position 0 becomes index 1 in the call below, so the new entry goes just under the top
        // row, which is the new header when one was just added.
        int insertAtPosition = 0;
        add(insertAtPosition, item);
    }

    /**
     * Add Item At
     *
     * @param position
     * @param item
     */
    public void add(int position, ActivityFeed item) {
        // Must run before the insert so that any new header is already at index 0. Its return
        // value is ignored. Example: on an empty list, adding a today entry puts the header at 0
        // and the entry at 1. A second today entry adds no header, goes in at 1, and pushes the
        // first entry to 2.
        isAddHeader(item);
        super.addItem(position + 1, item);
    }

    @Override
    public int getItemViewType(int position) {
        ActivityFeed item = getItem(position);
        int viewType;

        // if type is header then return header as a viewtype
        if (item.getType() == ActivityFeedConstant.HEADER) {
            // The enum ordinal is the view type, and newViewHolder maps it back with
            // values()[viewType]. Both directions use the same enum order, so they stay in step.
            viewType = ActivityFeedSection.HEADER.ordinal();
        } else {
            // else return for items as a view type
            viewType = ActivityFeedSection.ITEMS.ordinal();
        }
        return viewType;
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener clickListener) {
        ActivityFeedSection activityFeedSection = ActivityFeedSection.values()[viewType];
        switch (activityFeedSection) {
            // if it is header then return it
            case HEADER:
                return new FeedHeaderHolder(parent, R.layout.item_feed_header);
            // if it is content then return it
            case ITEMS:
                return new FeedItemHolder(parent, R.layout.item_activity_feed, onClick);
        }
        // Reached only if ActivityFeedSection has a value other than HEADER or ITEMS.
        return null;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, ActivityFeed data, int selection) {
        // The section comes from the item at this position, which is the same rule that chose the
        // holder type. That is why the casts below match the holder.
        ActivityFeedSection activityFeedSection = ActivityFeedSection.values()[getItemViewType(position)];
        ActivityFeed item = getItem(position);
        switch (activityFeedSection) {

            // if user itemviewtype is header then do that job
            case HEADER:
                ViewUtil.setText(((FeedHeaderHolder) holder).headerTextView, item.getHeaderTitle());
                break;

            // if user itemviewtype is content then do that job
            case ITEMS:
                FeedItemHolder feedItemHolder = (FeedItemHolder) holder;
                FeedItemHolder feedHolder = feedItemHolder;
                setActivityInfo(feedHolder, getItem(position));
                // The tags let the shared onClick listener get the entry from whichever view was
                // clicked.
                feedItemHolder.linearLayoutWholeView.setTag(item);
                feedItemHolder.textViewActivityInfo.setTag(item);
                break;
        }
    }

    /**
     * Set Activity Info
     *
     * @param feedHolder
     * @param activityFeed
     */
    private synchronized void setActivityInfo(FeedItemHolder feedHolder, ActivityFeed activityFeed) {
        // check if item have any activity
        String textMessage = FeedUtil.getInstance(context).getActivityBody(activityFeed);

        // if no activity then return
        if (textMessage == null) return;

        // else set activity
        setActivity(feedHolder, activityFeed, textMessage);
    }

    /**
     * Set Activity
     *
     * @param feedHolder
     * @param activityFeed
     * @param activityMessage
     */
    private synchronized void setActivity(FeedItemHolder feedHolder, ActivityFeed activityFeed, String activityMessage) {

        // for type 10 get user value from preference
        if (activityFeed.getType() == ActivityFeedConstant.DATA_SAVE) {
            // Replaces the entry's user name and thumbnail with the values stored in preferences,
            // changing the feed object itself. This must happen before setItem, which reads both
            // values for the image and the message.
            dataSaveItems(activityFeed);
        }

        setItem(feedHolder, activityFeed, activityMessage);
    }

    /**
     * Data Save Item
     *
     * @param activityFeed
     */
    private synchronized void dataSaveItems(ActivityFeed activityFeed) {

        String profileImageDownloadUrl = OnPrefManager.init(OnContext.get(context)).getUserProfileImage();
        activityFeed.setUserName(MyInfoPrefManager.onPref(OnContext.get(context)).getMyProfileName())
                .setThumbUrl(profileImageDownloadUrl);
    }

    /**
     * Set Item
     *
     * @param feedHolder
     * @param activityFeed
     * @param activityMessage
     */
    private synchronized void setItem(FeedItemHolder feedHolder, ActivityFeed activityFeed, String activityMessage) {
        // set activity image
        setActivityImage(feedHolder, activityFeed);

        // set text
        setActivityMessage(feedHolder.textViewActivityInfo, activityMessage, activityFeed);

        // set seen or unseen
        int status = activityFeed.getStatus();

        // Unseen entries are shown in bold. Every other status resets to the default typeface, so
        // a recycled row does not keep bold text.
        setSeenStatus(feedHolder.textViewActivityInfo, status);
    }

    /**
     * Set Seen Status
     *
     * @param view
     * @param status
     */
    private synchronized void setSeenStatus(TextView view, int status) {
        if (status == ActivityFeedConstant.activityNotSeen) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Set Activity Image
     *
     * @param feedHolder
     * @param activityFeed
     */
    private synchronized void setActivityImage(FeedItemHolder feedHolder, ActivityFeed activityFeed) {

        // Hidden first so that a recycled holder does not keep the initials from an earlier row.
        // Only the text-initial fallback below uses this view.
        ViewUtil.setVisibility(feedHolder.textViewUserShortName, View.GONE);
        String filePath = null;

        // content feeds
        if (ContentFeed.class.isInstance(activityFeed)) {
            ContentFeed contentFeed = (ContentFeed) activityFeed;

            // check activity was reaction & content file type 4112
            if (isTypeValid(contentFeed.getType(), ActivityFeedConstant.REACTION_ACTIVITY_FEEDS)
                    && contentFeed.getContentFileType() == ActivityFeedConstant.TYPE_APK_MESSAGE) {

                // Reaction entries whose content file type is TYPE_APK_MESSAGE show the file at
                // its URL through setAppView instead of a user thumbnail.
                filePath = activityFeed.getFileUrl();
                if (FeedUtil.fileExist(filePath)) {
                    ImageViewer.getInstance(context).setAppView(feedHolder.imageViewUser, filePath);
                }
            } else {

                // others then user thumbnail
                filePath = activityFeed.getThumbUrl();
                if (FeedUtil.fileExist(filePath)) {
                    ImageViewer.getInstance(context).setImageView(feedHolder.imageViewUser, filePath);
                }
            }
        } else {
            // others then user thumbnail
            filePath = activityFeed.getThumbUrl();
            if (FeedUtil.fileExist(filePath)) {
                ImageViewer.getInstance(context).setImageView(feedHolder.imageViewUser, filePath);
            }
        }

        // if no image then show drawable from getDefaultDrawable() or a text image
        if (!FeedUtil.fileExist(filePath)) {

            // Fallback when no file exists at filePath. Any reaction content feed, whatever its
            // file type, gets a default icon chosen from its content file type. Every other entry
            // gets a transparent background and an image built from the user name.
            if (ContentFeed.class.isInstance(activityFeed) && isTypeValid(activityFeed.getType(), ActivityFeedConstant.REACTION_ACTIVITY_FEEDS)) {
                ContentFeed contentFeed = (ContentFeed) activityFeed;

                int contentFileType = contentFeed.getContentFileType();
                int defaultIcon = FeedUtil.getDefaultDrawable(contentFileType);
                feedHolder.imageViewUser.setImageResource(defaultIcon);

            } else {
                feedHolder.imageViewUser.setBackgroundColor(Color.TRANSPARENT);

                // text instead of image view for profile name initial
                Util.buildTextImage(feedHolder.imageViewUser, feedHolder.textViewUserShortName, activityFeed.getUserName());
            }
        }
    }

    /**
     * Check Valid Type
     *
     * @param typeValue
     * @param typeList
     * @return
     */
    private boolean isTypeValid(int typeValue, int... typeList) {
        // Returns true if typeValue equals any value in typeList, and false for an empty list. The
        // block locks the adapter, as the synchronized methods do.
        synchronized (this) {
            for (int type : typeList) {
                if (typeValue == type) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Set Activity Message
     *
     * @param textView
     * @param message
     * @param activityFeed
     */
    private synchronized void setActivityMessage(TextView textView, String message, final ActivityFeed activityFeed) {

        // get username and time
        String userName = activityFeed.getUserName();
        String time = activityFeed.getFeedTime();

        // set string comprehend messsage
        SpannableString span = new SpannableString(message);

        // Only the first match of the user name, found by indexOf, is made bold and clickable.
        // Example: for "Ann liked your photo 2m" with user name "Ann", the span covers indices 0
        // to 3.
        if (userName != null && message.contains(userName)) {

            // set click listener
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Passes the whole entry to the callback, not only the tapped name.
                    activityFeedCallBack.callBack(activityFeed);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the ClickableSpan's colours but removes the underline links get by
                    // default.
                    ds.setUnderlineText(false);
                }
            };

            // set style for username
            int startIndexOfUsername = message.indexOf(userName);
            span.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfUsername,
                    startIndexOfUsername + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(clickableSpan, startIndexOfUsername,
                    startIndexOfUsername + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // set time style
        int order = message.indexOf(time);
        // The time text becomes grey, medium-weight and 80% size. The time must be non-null and
        // must appear in the message, because indexOf returns -1 when it is absent and setSpan
        // rejects a negative start.
        span.setSpan(new ForegroundColorSpan(0xffbebebe), order,
                order + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new CustomTypefaceSpan("", getTypeFace()), order,
                   order + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(.8f), order,
                order + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // now assign all spans to TextVIew
        ViewUtil.setText(textView, span);
        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured box from showing while the name is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setLinkTextColor(Color.BLACK);
    }


    // Get TypeFace
    private synchronized Typeface getTypeFace() {
        return YoFont.init(context).getRobotoMediumFont();
    }

    // Item ViewHolder
    private static final class FeedItemHolder extends BaseAdapter.BaseViewHolder {
        final LinearLayout linearLayoutWholeView;
        final ImageView imageViewUser;
        final TextView textViewUserShortName;
        final TextView textViewActivityInfo;
        final TextView textViewActivityTime;

        FeedItemHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            linearLayoutWholeView = (LinearLayout) ViewUtil.getViewById(itemView, R.id.whole_view);
            imageViewUser = (ImageView) ViewUtil.getViewById(itemView, R.id.image_view_user);
            textViewUserShortName = (TextView) ViewUtil.getViewById(itemView, R.id.text_view_short_name);
            textViewActivityInfo = (TextView) ViewUtil.getViewById(itemView, R.id.text_view_activity_info);
            textViewActivityTime = (TextView) ViewUtil.getViewById(itemView, R.id.text_view_activity_time);

            // The row and the info text share one listener, so tapping either reports the same
            // entry through the tags.
            ViewUtil.setClickListener(linearLayoutWholeView, clickListener);
            ViewUtil.setClickListener(textViewActivityInfo, clickListener);
        }


        FeedItemHolder(ViewGroup parent, int layoutID, View.OnClickListener clickListener) {
            // The parent is passed only for layout parameters. attachToRoot is false, so the view
            // is not added to the parent here.
            this(LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false), clickListener);
        }
    }


    // HeaderViewHolder
    private static class FeedHeaderHolder extends BaseAdapter.BaseViewHolder {
        TextView headerTextView;

        FeedHeaderHolder(View itemView) {
            super(itemView);
            headerTextView = (TextView) itemView.findViewById(R.id.text_view_activity_feed_header);
        }

        FeedHeaderHolder(ViewGroup parent, int layoutID) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false));
        }
    }

    /**
     * check if time stamp is today
     *
     * @param timeStamp
     * @return
     */
    private synchronized boolean isToday(long timeStamp) {
        // DateUtils.isToday compares against the current day in the device's time zone.
        return DateUtils.isToday(timeStamp);
    }

    /**
     * get date from time stamp
     *
     * @param timeStamp
     * @return
     */
    private synchronized String getDateFromTimeStamp(long timeStamp) {
        // get date
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Uses the default locale and time zone. The result is both the key in previousTime and
        // the value isYesterday compares, so both must keep the same pattern.
        String time = dateFormat.format(new Date(timeStamp));
        return time;
    }

    /**
     * check if time stamp is yesterday
     *
     * @param timeStamp
     * @return
     */
    private synchronized boolean isYesterday(long timeStamp) {
        // check is Yesterday
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        String yesterday = dateFormat.format(cal.getTime());
        String time = getDateFromTimeStamp(timeStamp);
        // Both sides use the same pattern, so plain string equality is the same as checking for
        // the same calendar day.
        return yesterday.equals(time);
    }

    /**
     * Header String Calculator
     *
     * @param timeStamp
     * @return
     */
    private synchronized String headerStringCalculator(long timeStamp) {


        // The checks run in order: today, then yesterday, then the full weekday name. Two entries
        // a week apart get the same weekday label but separate headers, because previousTime keys
        // on the full date.
        if (isToday(timeStamp)) {
            return AndroidUtil.getString(context, R.string.today);
        } else if (isYesterday(timeStamp)) {
            return AndroidUtil.getString(context, R.string.yesterday);
        } else {


            // get day
            DateFormat dayFormat = new SimpleDateFormat("EEEE");

            // DateFormat.format(Object) accepts a Long here and treats it as epoch milliseconds.
            String dateString = dayFormat.format(timeStamp);

            return dateString;
        }
    }

    /**
     * get header view
     *
     * @param activityFeed
     * @return
     */
    private synchronized HeaderFeed getHeader(ActivityFeed activityFeed) {
        HeaderFeed headerFeed = new HeaderFeed();

        // set
        headerFeed.setDate(headerStringCalculator(activityFeed.getTimeStamp()));
        // Setting the HEADER type is what makes getItemViewType render this entry as a header row.
        headerFeed.setType(ActivityFeedConstant.HEADER);
        return headerFeed;
    }

    // Is Add Header
    private synchronized boolean isAddHeader(ActivityFeed activityFeed) {

        String date = getDateFromTimeStamp(activityFeed.getTimeStamp());

        if (previousTime.contains(date)) {
            return false;
        }
        // The header always goes in at index 0, wherever the entry itself is then placed.
        addItem(0, getHeader(activityFeed));
        previousTime.add(date);
        return true;
    }

}
