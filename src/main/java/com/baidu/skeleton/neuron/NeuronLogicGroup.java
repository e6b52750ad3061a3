/*
 * Runs several logic units as one. In sequence mode the members are linked so that each starts the
 * next, and only the first is started. In asynchronous mode all members start at once. Every
 * member reports to a shared inner callback, which finishes the group once the required members
 * are done. getResult falls back to the members' results.
 */
package com.baidu.skeleton.neuron;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public class NeuronLogicGroup extends NeuronLogic {

    public final static int TYPE_SEQUENCE = 0;
    public final static int TYPE_ASYNCHRONIZE = 1;

    protected List<NeuronLogic> mNeuronCells;
    protected int mGroupType = TYPE_SEQUENCE;
    protected INeuronCallback mInnerCallback = new INeuronCallback() {

        // Scans members in order: any member that is not done gives false, and a done member with
        // skipNext ends the scan. For example, if A is done and skipping while B is still running,
        // the result is true. A null list counts as done.
        private boolean isAllDone() {
            boolean isAllDone = false;
            if (mNeuronCells != null) {
                for (int i = 0; i < mNeuronCells.size(); i++) {
                    if (!mNeuronCells.get(i).isDone()) {
                        return isAllDone;
                    } else if (mNeuronCells.get(i).isSkipNext()) {
                        break;
                    }
                }
            }
            return true;
        }

        // In asynchronous mode every member reports here, and only the report that finds all
        // members done finishes the group. In sequence mode only the last member, or a skipping
        // one, reports here.
        @Override
        public void onCompleted(NeuronLogic neuronLogic) {
            if (isAllDone()) {
                doInnerCompleted();
            }
        }

        @Override
        public void onError(NeuronLogic neuronLogic) {
            if (isAllDone()) {
                doInnerError();
            }
        }
    };

    public NeuronLogicGroup(Context context, int groupType, NeuronLogic... neuronCells) {
        this(context);
        mGroupType = groupType;

        if (neuronCells != null) {
            mNeuronCells = Arrays.asList(neuronCells);
        }

        if (mNeuronCells != null) {
            switch (mGroupType) {
                case TYPE_SEQUENCE:
                    // Stops one short of the end, so the last member has no next cell and reports
                    // to the inner callback instead.
                    for (int i = 0; i < mNeuronCells.size() - 1; i++) {
                        mNeuronCells.get(i).setNextCell(mNeuronCells.get(i + 1));
                    }

                    for (int i = 0; i < mNeuronCells.size(); i++) {
                        mNeuronCells.get(i).setNeuronCallback(mInnerCallback);
                    }
                    break;
                case TYPE_ASYNCHRONIZE:

                    for (int i = 0; i < mNeuronCells.size(); i++) {
                        mNeuronCells.get(i).setNeuronCallback(mInnerCallback);
                    }

                    break;
            }
        }
    }

    public NeuronLogicGroup(Context context) {
        super(context);
    }

    /**
     * The group's own results come first; otherwise the first member in list order with a non-null
     * value wins.
     */
    @Override
    public <T> T getResult(String key) {
        T data = super.getResult(key);
        if (data == null && mNeuronCells != null) {
            for (int i = 0; i < mNeuronCells.size(); i++) {
                data = mNeuronCells.get(i).getResult(key);
                if (data != null) {
                    break;
                }
            }
        }
        return data;
    }

    public static NeuronLogic sequenceCall(Context context, NeuronLogic... neuronCells) {
        return new NeuronLogicGroup(context, TYPE_SEQUENCE, neuronCells);
    }

    public static NeuronLogic asynchronizeCall(Context context, NeuronLogic... neuronCells) {
        return new NeuronLogicGroup(context, TYPE_ASYNCHRONIZE, neuronCells);
    }

    @Override
    public void doInit(Bundle bundle) {
        if (mNeuronCells != null) {
            switch (mGroupType) {
                case TYPE_SEQUENCE:
                    // An empty sequence completes at once, so the group's callback still fires.
                    if (!mNeuronCells.isEmpty()) {
                        mNeuronCells.get(0).doInit(bundle);
                    } else {
                        doInnerCompleted();
                    }
                    break;
                case TYPE_ASYNCHRONIZE:
                // Any unrecognised group type starts all members, as the asynchronous mode does.
                default:
                    for (int i = 0; i < mNeuronCells.size(); i++) {
                        mNeuronCells.get(i).doInit(bundle);
                    }
                    break;
            }
        } else {
            doInnerCompleted();
        }
    }

    @Override
    public void doResume(Bundle bundle) {

    }

    @Override
    public void doPause(Bundle bundle) {

    }

    @Override
    public void doRelease(Bundle bundle) {

    }
}
