/*
 * Row holder that finds child views by id once and keeps them in a map per row. It also has
 * helpers that set text on, or load an image into, a child found that way.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.util.ImageUtils;

import java.util.HashMap;

public class CommonViewHolder extends RecyclerView.ViewHolder{
    private View itemView;
    private HashMap<Integer,View> hashMap;//填充子条目进行缓存

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        // 对子条目控件进行缓存
        hashMap = new HashMap<>();
    }

    //对子条目控件进行抽取，孩子想要使用控件的时候只需要传递控件id即可
    public <T extends View> T getView(int viewId){
        // hashMap里面是否有控件
        if (hashMap.get(viewId) == null){
            //hashMap里面没有控件
            View view = itemView.findViewById(viewId);
            // A lookup that finds nothing stores null, so the search runs again on the next call.
            hashMap.put(viewId,view);
            // The cast is unchecked: asking for the wrong view type throws ClassCastException
            // where the caller assigns the result.
            return (T) view;
        }
        return (T) hashMap.get(viewId);
    }

    //设置图片链接
    public void setImageUrl(int imageViewId,String url){
        ImageView iv = getView(imageViewId);
        ImageUtils.loadImg(iv,url);
    }

    //设置数据
    public void setText(int textViewId,String message){
        TextView tv = getView(textViewId);
        // An id that is not in the row layout leaves tv null, and this line throws
        // NullPointerException.
        tv.setText(message);
    }
}
