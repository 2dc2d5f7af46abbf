/*
 * Holds a model and a view for one screen and follows that screen's lifecycle through IPresenter.
 * attachMV fetches the model from the subclass, stores the view, then triggers onDataStart, so
 * subclass loading runs only after both references are set. onDestroy clears both references.
 * Launch data can be passed in through the Bundle or Intent setters, which fill separate fields.
 */
package com.obnotro.freecall.common.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obnotro.freecall.common.base.interfaces.IPresenter;

public  abstract class BasePresenter<M, V> extends IPresenter {

    public M mIModel;
    public V mIView;
    private Bundle bundle;
    private Intent intent;

    public  void attachMV(@NonNull V v) {
        // getModel is called on every attach, so attaching twice replaces the model with the
        // result of the new call.
        mIModel = getModel();
        mIView = v;
        // Called last so subclass code in onDataStart can already use mIModel and mIView.
        onDataStart();
    }


    public abstract void onDataStart();
    public abstract M getModel();
    /**
     * 分离v和m
     */
    public void detachMV(){
        mIView = null;
        mIModel = null;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the references lets the finished view be released; anything that runs afterwards
        // sees null mIView and mIModel.
        detachMV();
    }

    /**
     * Returns the Bundle last passed to setArguments, or null if only an Intent or nothing was
     * set.
     */
    public Bundle getArguements(){
        return bundle;
    }
    public Intent getIntent(){return this.intent;}

    public void setArguments(Bundle arguments) {this.bundle = arguments;}

    /**
     * The overload is picked by argument type: an Intent goes to a separate field from a Bundle,
     * so setting one does not clear the other.
     */
    public void setArguments(Intent arguments) {
        this.intent = arguments;
    }

    public  void loadMore(){

    }

}
