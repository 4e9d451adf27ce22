/*
 * Feeds chat messages into a ListView. The menu hands it a list, and each row is inflated from the
 * chat item layout once and then reused. A holder kept in the row's tag means the sender and
 * message TextViews are looked up only when a row is first created. Messages added later go into
 * the same list and appear after notifyDataSetChanged.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;

import java.util.List;

class LiveChatAdapter extends BaseAdapter{

    /**
     * Held by reference, not copied, so addMsg appends to the very list the caller passed in.
     */
    private List<LiveChatMsg> mLiveChatMsg = null;
    private Activity mContext = null;
    
    public LiveChatAdapter(Activity ctx) {
        mContext = ctx;
    }
    
    public void setLiveChatMsg(List<LiveChatMsg> chatMsg) {
        mLiveChatMsg = chatMsg;
    }
    
    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows and the ListView falls back to its empty
        // view.
        if(mLiveChatMsg != null) {
            return mLiveChatMsg.size();
        }
        return 0;
    }
    
    @Override
    public LiveChatMsg getItem(int position) {
        if(mLiveChatMsg != null) {
            return mLiveChatMsg.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveChatMsg msg = getItem(position);
        ChatViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A null convertView means a fresh row: it is inflated, its holder is built once and
        // stored in the tag. Recycled rows read the holder back from the tag instead of searching
        // the layout again.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.live_chat_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        if(msg != null) {
            holder.getChatMessageView().setText(msg.getMessage());
            holder.getChatUserIdView().setText(msg.getUserId());
        }
        
        return convertView;
    }
    
    private ChatViewHolder createViewHolder(View v) {
        
        ChatViewHolder holder = new ChatViewHolder();
        holder.setChatUserIdView((TextView) v.findViewById(R.id.chat_id));
        holder.setChatMessageView((TextView) v.findViewById(R.id.chat_message));
        return holder;
    }
    
    /**
     * Caches the sender and message TextViews of one row.
     */
    private class ChatViewHolder {
        
        private TextView mChatMessageView; 
        private TextView mChatSenderView;
        
        public void setChatMessageView(TextView v) {
            mChatMessageView = v;
        }
        
        public void setChatUserIdView(TextView v) {
            mChatSenderView = v;
        }
        
        public TextView getChatMessageView() {
            return mChatMessageView;
        }
        
        public TextView getChatUserIdView() {
            return mChatSenderView;
        }
    }
    
    public void addMsg(LiveChatMsg msg) {
        mLiveChatMsg.add(msg);
    }
}
