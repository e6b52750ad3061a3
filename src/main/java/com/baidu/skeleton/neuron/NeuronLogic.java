/*
 * Adds completion to a cell. A logic unit stays DOING until it calls doInnerCompleted or
 * doInnerError, then becomes DONE. At that point it either starts its linked next cell with its
 * own results bundle or reports to its callback, which lets units form chains.
 */
package com.baidu.skeleton.neuron;

import android.content.Context;

public abstract class NeuronLogic extends NeuronCell {

    private static final int STATUS_DONE = 1;
    private static final int STATUS_DOING = -1;

    protected NeuronLogic mNextCell;
    protected INeuronCallback mCallback;
    protected int mStatus = STATUS_DOING;
    protected boolean mSkipNext = false;

    public NeuronLogic(Context context) {
        super(context);
    }

    public void setSkipNext(boolean skip) {
        mSkipNext = skip;
    }

    public boolean isSkipNext() {
        return mSkipNext;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public boolean isDone() {
        return mStatus == STATUS_DONE;
    }

    /**
     * An error still starts the next cell instead of ending the chain. onError reaches the
     * callback only when there is no next cell or skipNext is set.
     */
    protected void doInnerError() {
        setStatus(STATUS_DONE);
        if (!isSkipNext() && mNextCell != null) {
            mNextCell.doInit(mBundleHelper.build());
        } else {
            if (mCallback != null) {
                mCallback.onError(NeuronLogic.this);
            }
        }
    }

    protected void doInnerCompleted() {
        setStatus(STATUS_DONE);
        if (!isSkipNext() && mNextCell != null) {
            mNextCell.doInit(mBundleHelper.build());
        } else {
            if (mCallback != null) {
                mCallback.onCompleted(NeuronLogic.this);
            }
        }
    }

    public NeuronLogic setNeuronCallback(INeuronCallback callback) {
        mCallback = callback;
        return this;
    }

    public NeuronLogic setNextCell(NeuronLogic nextCell) {
        mNextCell = nextCell;
        return this;
    }
}
