package com.ralsarex.mobile72.sx.widget.internal;

import android.view.View;

public interface EmptyViewMethodAccessor  {

    /**
     * Sets the view to show if the adapter is empty
     */
    public void setEmptyView(View emptyView);
    
    /**
     * Separate from setEmptyView so implementers can attach the empty view without re-running
     * their public handling.
     */
    public void setEmptyViewInternal(View emptyView);

}
