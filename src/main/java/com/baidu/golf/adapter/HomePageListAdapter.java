/*
 * Binds home-feed share posts into list rows, each built as a header view (author, photo, tags,
 * location, time, likes) placed above an inner list of comments. getItemViewType treats any item
 * that is not an IRecyclerItem as a share post (type 0), and getLayoutId maps that type to the
 * feed layout. updateData fills such rows by calling setFeedData and then setFeedOnClick.
 * setFeedData copies the ShareInfoBean fields into the holder's views, while setFeedOnClick
 * installs listeners that forward taps to the ItemAllClick callback and log a StatService event.
 * The like and follow listeners change the bean in place before calling back, so the row shows the
 * new state the next time it is bound.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.ShareInfoBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.GenderTextView;
import com.baidu.golf.widget.MeasureListView;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.widget.adapter.FastListAdapter;
import com.baidu.skeleton.widget.adapter.FastViewHolder;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class HomePageListAdapter extends FastListAdapter {
    /**
     * Type id for share-post rows; it is also the fallback for any item that does not implement
     * IRecyclerItem.
     */
    private static final int TYPE_SHARE_INFO_BEAN = 0;
    private ItemAllClick mItemAllClick;
    /**
     * Turns a post's add_time into relative text such as an "ago" phrase.
     */
    private PrettyTime mPrettyTime;
    private SharePreferencesUtils spUtils;
    /**
     * Logged-in user's profile JSON, read once at construction, so a login change after that is
     * not seen by this instance; the like listener parses it to add or remove the user in a post's
     * like list, and likes do nothing while it is empty.
     */
    private String userJson;

    public HomePageListAdapter(Context context, ItemAllClick mItemAllClick){
        super(context);
        this.mItemAllClick = mItemAllClick;
        mPrettyTime = new PrettyTime();
        spUtils = SharePreferencesUtils.getInstance(context.getApplicationContext());
        userJson = spUtils.getUserJson();
    }

    @Override
    public int getViewTypeCount() {
        // Adds one view type, for share posts, to the types the base adapter reports.
        return super.getViewTypeCount() + 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        // An IRecyclerItem supplies its own type; everything else, including a null item, is type
        // 0.
        Object obj = getItem(position);
        if(obj != null && (obj instanceof com.baidu.skeleton.widget.recycler.IRecyclerItem)){
            return ((IRecyclerItem)getItem(position)).getType();
        }
        return TYPE_SHARE_INFO_BEAN;
    }

    @Override
    protected int getLayoutId(int position) {
        // Starts from the base layout so that types other than 0 keep whatever the base adapter
        // chooses.
        int layoutID = super.getLayoutId(position);
        switch (getItemViewType(position)) {
            case TYPE_SHARE_INFO_BEAN:
                layoutID = R.layout.item_homepage_list;
                break;
        }
        return layoutID;
    }

    @Override
    protected FastViewHolder onCreateViewHolder(Context context, View view) {
        return new ViewHolder(context, view);
    }
    
    @Override
    public void updateData(FastViewHolder viewHolder, int position) {
        super.updateData(viewHolder, position);
        // Only holders built by this adapter's ViewHolder, on share-post rows, get the feed
        // binding and listeners.
        if(viewHolder != null && (viewHolder instanceof ViewHolder)
                && getItemViewType(position) == TYPE_SHARE_INFO_BEAN){
            setFeedData((ViewHolder)viewHolder, position);
            setFeedOnClick((ViewHolder)viewHolder, position);
        }
    }

    /**
     * Holds the views of one feed row; apart from commentMore, the views live in a header inflated
     * into the row's MeasureListView, so the header scrolls as part of the comment list. If the
     * row layout has no R.id.listview, every field stays null.
     */
    class ViewHolder extends FastViewHolder {
        GenderTextView nickName;
        AvasterPictureView avasterPictureView;
        TextView follow, more;
        ImageView img;
        TextView first, second, third, describe, address, time;
        TextView like, comment, share;
        ImageView play;
        
        View headerView;
        MeasureListView commentListView;
        HomePageFavorGridAdapter likeGridAdapter;
        HomePageCommentListAdapter commentListAdapter;
        GridView likeGridView;
        TextView like_num, commentMore;
        
        public ViewHolder(Context context, View view){
            super(context, view);
            
            commentListView = (MeasureListView)view.findViewById(R.id.listview);
            if(commentListView != null ){
                headerView = LayoutInflater.from(context).inflate(R.layout.include_homepage_header_item, null);
                commentListAdapter = new HomePageCommentListAdapter(context);
                // Looked up before the header is added, so this R.id.more is the row layout's own
                // view, not the header's more button found further down.
                commentMore = (TextView)view.findViewById(R.id.more);
                
                // Added before setAdapter, which older ListView versions require for header views;
                // the header then takes list position 0, which the comment click listener offsets.
                commentListView.addHeaderView(headerView);
                commentListView.setAdapter(commentListAdapter);
                
                // From here on, views are looked up inside the header, not the row.
                likeGridView = (GridView)headerView.findViewById(R.id.gridView);
                likeGridAdapter = new HomePageFavorGridAdapter(context);
                likeGridView.setAdapter(likeGridAdapter);
                like_num = (TextView)headerView.findViewById(R.id.like_num);
                
                avasterPictureView = (AvasterPictureView)headerView.findViewById(R.id.img_head_portrait);
                nickName = (GenderTextView)headerView.findViewById(R.id.nickname);
                follow = (TextView)headerView.findViewById(R.id.follow);
                more = (TextView)headerView.findViewById(R.id.more);
                img = (ImageView)headerView.findViewById(R.id.img);
                first = (TextView)headerView.findViewById(R.id.first);
                second = (TextView)headerView.findViewById(R.id.second);
                third = (TextView)headerView.findViewById(R.id.third);
                describe = (TextView)headerView.findViewById(R.id.describe);
                address = (TextView)headerView.findViewById(R.id.address);
                time = (TextView)headerView.findViewById(R.id.time);
                like = (TextView)headerView.findViewById(R.id.like);
                comment = (TextView)headerView.findViewById(R.id.comment);
                share = (TextView)headerView.findViewById(R.id.share);
                play = (ImageView)headerView.findViewById(R.id.play);
            }
        }
    }

    /**
     * Casts the item and its user directly, and parses add_time, like_num and comment_num as
     * numbers, so these must hold digit strings. Every optional view is set visible or gone on
     * both branches, so a recycled holder never keeps the previous post's state.
     */
    public void setFeedData(final ViewHolder holders, int position){
        final ShareInfoBean shareInfoBean =  (ShareInfoBean) getItem(position);
        final UserCommonBean userCommonBean = shareInfoBean.user;
        
        holders.avasterPictureView.setUser(userCommonBean, true);
        holders.nickName.setGenderText(userCommonBean.real_name,userCommonBean.gender);
        
        // The button appears only on other users' posts with follow_status "0", so setFollowStatus
        // here always draws the add icon.
        if(!spUtils.getUserId().equals(shareInfoBean.user.uid) && shareInfoBean.user.follow_status.equals("0")){
            holders.follow.setVisibility(View.VISIBLE);
            setFollowStatus(holders.follow, shareInfoBean.user.follow_status);
        }else {
            holders.follow.setVisibility(View.GONE);
        }
		if (!TextUtils.isEmpty(shareInfoBean.pic_url)) {
			bitmapUtils.display(holders.img, shareInfoBean.pic_url);
		}else{
			// Clearing the bitmap keeps a recycled row from showing the previous post's photo.
			holders.img.setImageBitmap(null);
		}
        if(!PublicUtils.isEmpty(shareInfoBean.club_class)){
            holders.first.setVisibility(View.VISIBLE);
            holders.first.setText(shareInfoBean.club_class);
        }else {
            holders.first.setVisibility(View.GONE);
        }
        
        if(!PublicUtils.isEmpty(shareInfoBean.swing)){
            holders.second.setVisibility(View.VISIBLE);
            holders.second.setText(shareInfoBean.swing);
        }else {
            holders.second.setVisibility(View.GONE);
        }
        
        if(!PublicUtils.isEmpty(shareInfoBean.yards)){
            holders.third.setVisibility(View.VISIBLE);
            holders.third.setText(shareInfoBean.yards+"码");
        } else {
            holders.third.setVisibility(View.GONE);
        }
        
        if(!PublicUtils.isEmpty(shareInfoBean.content)){
            holders.describe.setVisibility(View.VISIBLE);
            holders.describe.setText(shareInfoBean.content);
        } else {
            holders.describe.setVisibility(View.GONE);
        }
        
        if(!PublicUtils.isEmpty(shareInfoBean.pub_loc)){
            holders.address.setVisibility(View.VISIBLE);
            holders.address.setText(shareInfoBean.pub_loc);
            // With a location shown, the time text is indented 20dp, converted to pixels;
            // otherwise the padding is reset, since padding persists on recycled views.
            holders.time.setPadding(DisplayUtil.dip2px(context, 20), 0, 0, 0);
        }else {
            holders.address.setVisibility(View.GONE);
            holders.time.setPadding(0, 0, 0, 0);
        }
        
        
        // add_time is epoch milliseconds; all whitespace is stripped from the relative phrase,
        // e.g. "3 minutes ago" becomes "3minutesago".
        Long addTimeLong = Long.parseLong(shareInfoBean.add_time);
        String timeString = mPrettyTime.format(new Date(addTimeLong)).replaceAll("\\s*","");
        holders.time.setText(timeString);
        if(shareInfoBean.like_list != null && shareInfoBean.like_list.size()>0){
            holders.likeGridView.setVisibility(View.VISIBLE);
            // Replaces the grid's contents. The count label appears only at 9 likes or more: "12"
            // is shown, while "5" is INVISIBLE and keeps its space; with no likes at all, both
            // views are GONE.
            holders.likeGridAdapter.addAll(shareInfoBean.like_list, true);
            if(Integer.parseInt(shareInfoBean.like_num) >= 9){
                holders.like_num.setVisibility(View.VISIBLE);
                holders.like_num.setText(shareInfoBean.like_num);
            }else {
                holders.like_num.setVisibility(View.INVISIBLE);
            }
        }else {
            holders.likeGridView.setVisibility(View.GONE);
            holders.like_num.setVisibility(View.GONE);
        }
        
        // support_status "0" means the current user has not liked the post.
        setLikeStatus(holders.like, shareInfoBean.support_status);
        
        //Comment list
        if(shareInfoBean.comment_list != null && shareInfoBean.comment_list.size()>0){
            // The hint appears only when the total exceeds 3, e.g. comment_num "7" shows it with 7
            // highlighted, while "3" hides it.
            if(Long.parseLong(shareInfoBean.comment_num) > 3){
                holders.commentMore.setVisibility(View.VISIBLE);
                setCommentMoreHint(holders.commentMore, shareInfoBean.comment_num);
            }else {
                holders.commentMore.setVisibility(View.GONE);
            }
        } else {
            holders.commentMore.setVisibility(View.GONE);
        }
        // Replaces the inner comment adapter's contents with this post's comments.
        holders.commentListAdapter.addAll(shareInfoBean.comment_list, true);
    }
    
    /**
     * Listeners are reinstalled on every bind so they capture this row's position and bean. Like
     * is re-enabled here because a tap disables it until the row is bound again.
     */
    public void setFeedOnClick(final ViewHolder holders, final int position){
        holders.like.setEnabled(true);
        final ShareInfoBean shareInfoBean =  (ShareInfoBean) getItem(position);
        final UserCommonBean userCommonBean = shareInfoBean.user;
        
        holders.avasterPictureView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mItemAllClick.clickItemHeader(userCommonBean);
                StatService.onEvent(context, "100029", "100029");
            }
        });
        holders.follow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only "0" becomes "1"; any other status, including "2", becomes "0". The new
                // value is what the callback receives, and the icon is not redrawn here.
                if(shareInfoBean.user.follow_status.equals("0")){
                    shareInfoBean.user.follow_status = "1";
                }else {
                    shareInfoBean.user.follow_status = "0";
                }
                mItemAllClick.clickItemFollow(position, shareInfoBean.user.uid, shareInfoBean.user.follow_status);
                StatService.onEvent(context, "100030", "100030");
            }
        });
        holders.more.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // isMe is true when the post's author is the logged-in user.
                if(userCommonBean.uid.equals(spUtils.getUserId())){
                    mItemAllClick.clickItemMore(position, shareInfoBean.share_id, true);
                } else {
                    mItemAllClick.clickItemMore(position, shareInfoBean.share_id, false);
                }
                StatService.onEvent(context, "100031", "100031");
            }
        });
        holders.img.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	mItemAllClick.clickItemVideo(shareInfoBean.share_id,shareInfoBean.video_url);
                // The photo and the play button both open the video and log the same event,
                // labelled with the row position.
                StatService.onEvent(context, "100045", String.valueOf(position));
            }
        });
        
        holders.play.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	mItemAllClick.clickItemVideo(shareInfoBean.share_id,shareInfoBean.video_url);
                StatService.onEvent(context, "100045", String.valueOf(position));
            }
        });
        
        holders.like.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without stored user JSON the tap does nothing.
                if(!TextUtils.isEmpty(userJson)){
                    UserCommonBean tempHeader = JSONObject.parseObject(userJson, UserCommonBean.class);
                    // Disabled until the next bind, so repeated taps cannot toggle the like again
                    // before then.
                    holders.like.setEnabled(false);
                     
                    // Any status other than "0" counts as liked. Unliking decrements like_num,
                    // reports "2" and removes the first like_list entry with the current user's
                    // uid.
                    if(!shareInfoBean.support_status.equals("0")){
                        shareInfoBean.support_status = "0";
                        int likeNum = Integer.parseInt(shareInfoBean.like_num);
                        likeNum--;
                        shareInfoBean.like_num = String.valueOf(likeNum);
                        mItemAllClick.clickItemLike(shareInfoBean.share_id,"2");
                        
                        //remove from list
                        for (UserCommonBean user : shareInfoBean.like_list) {
                            if(user.uid.equals(tempHeader.uid)){
                                shareInfoBean.like_list.remove(user);
                                // Stopping right after remove is needed: continuing a for-each
                                // over a list just modified would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }else {
                        // Liking prepends the current user, increments the count and reports "1";
                        // e.g. like_num "8" becomes "9", which reaches the threshold for showing
                        // the count label on the next bind.
                        shareInfoBean.support_status = "1";
                        if(shareInfoBean.like_list == null){
                            shareInfoBean.like_list = new ArrayList<UserCommonBean>();
                        }
                        shareInfoBean.like_list.add(0,tempHeader);
                        int likeNum = Integer.parseInt(shareInfoBean.like_num);
                        likeNum++;
                        shareInfoBean.like_num = String.valueOf(likeNum);
                        mItemAllClick.clickItemLike(shareInfoBean.share_id,"1");
                    }
                    StatService.onEvent(context, "100035", "100035");
                }
            }
        });
    
        holders.comment.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty toUid and "1" for isShowInput open a plain comment on the post.
                mItemAllClick.clickItemComment(position, shareInfoBean.share_id, "","1");
                StatService.onEvent(context, "100036", "100036");
            }
        });
        
        holders.share.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The share title is always the app name string.
                mItemAllClick.clickItemShare(shareInfoBean.share_url, context.getString(R.string.app_name), shareInfoBean.content);
                StatService.onEvent(context, "100038", "100038");
            }
        });
        
        //like gridview onItemClickListener
        holders.likeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position 0 gets no callback; position p maps to like_list entry p - 1, e.g.
                // tapping p = 2 reports like_list.get(1).
                if(position > 0){
                    mItemAllClick.clickLikeGridItemHeader(shareInfoBean.like_list.get(position - 1));
                    StatService.onEvent(context, "100042", String.valueOf(position - 1));
                }
            }
        });
        
        holders.like_num.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mItemAllClick.clickLikeGridItemMore(shareInfoBean.share_id);
            }
        });
        
        //comment listview onItemClickListener
        holders.commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				try {
					PublicUtils.log("arg2_before:" + index);
					// ListView positions include the header, so its count is subtracted; a tap on
					// the header gives -1, and the exception from get(-1) is caught below.
					index -= holders.commentListView.getHeaderViewsCount();
					PublicUtils.log("arg2_after:" + index);
					final CommentInfo commentItem = shareInfoBean.comment_list.get(index);
			        // isMe is passed as "2" when the comment is the current user's, otherwise "1".
			        if(commentItem.user.uid.equals(spUtils.getUserId())){
			            mItemAllClick.clickCommentListItem(position, index,commentItem,"2");
			        }else {
			            mItemAllClick.clickCommentListItem(position, index,commentItem,"1");
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
        holders.commentMore.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mItemAllClick.clickCommentListMore(shareInfoBean.share_id);
            }
        });
    }

    /**
     * Implemented by the host screen; it receives ids, beans and string flags rather than views.
     */
    public interface ItemAllClick
    {
        public void clickItemHeader(UserCommonBean userCommonBean);
        public void clickItemFollow(int pos, String uid, String followStatus);
        public void clickItemMore(int pos, String shareId, boolean isMe);
        public void clickItemVideo(String share_id,String url);
        
        public void clickItemLike(String shareId, String supportStatus);
        public void clickItemComment(int pos, String shareId, String toUid, String isShowInput); 
        public void clickItemShare(String url, String title, String content);
        
        public void clickLikeGridItemHeader(UserCommonBean userCommonBean);
        public void clickLikeGridItemMore(String shareId);
        
        public void clickCommentListItem(int pos1, int pos2, CommentInfo commentInfo, String isMe);
        public void clickCommentListMore(String shareId);
    }
    
    //set Follow status
    private void setFollowStatus(TextView follow, String followStatus){
        // Values other than "0", "1" and "2" leave the current icon in place.
        if(followStatus.equals("0")){
            follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_attention_add, 0);
        }else if(followStatus.equals("1")){
            follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_attention_keep, 0);
        }else if(followStatus.equals("2")){
            follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_attention_each, 0);
        }
    }
    
    //set like status
    private void setLikeStatus(TextView like, String likeStatus){
        // Only "0" shows the plain icon; every other value shows the green one.
        if(likeStatus.equals("0")){
            like.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like, 0);
        }else {
            like.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like_green, 0);
        }
    }
    
    /**
     * Formats the comment_more_detail string with the count, then colours the first place the
     * count's characters appear. With commentNum "12", for example, the span covers just those two
     * characters.
     */
    public void setCommentMoreHint(TextView commentMore, String commentNum) {
        String temp = context.getString(R.string.comment_more_detail,commentNum);
        int start = temp.indexOf(commentNum);
        SpannableStringBuilder style = new SpannableStringBuilder(temp);
        // EXCLUSIVE_INCLUSIVE would extend the colour to text inserted at the span's end; this
        // text is never edited.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_normal)),start, start + commentNum.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        commentMore.setText(style);
    }
}
