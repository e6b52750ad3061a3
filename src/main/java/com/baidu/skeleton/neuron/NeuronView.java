/*
 * Base for cells that control a view or adapter of type T. User actions are reported to an
 * INeuronAction, and commands arrive through doAction.
 */
package com.baidu.skeleton.neuron;

import android.content.Context;
import android.view.View;

public abstract class NeuronView<T> extends NeuronCell {

    protected T mView;
    protected INeuronAction<T> mNeuronAction;
    protected View.OnClickListener mOnClickListener;

    public NeuronView(Context context, T viewOrAdapter) {
        super(context);
        mView = viewOrAdapter;
    }

    public NeuronView(Context context) {
        super(context);
    }

    public NeuronView<T> setNeuronAction(INeuronAction<T> neuronAction) {
        mNeuronAction = neuronAction;
        return this;
    }

    public NeuronView<T> setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * The two-argument form always passes isDo as true.
     */
    public <D> void doAction(int action, D param) {
        doAction(action, param, true);
    }

    public abstract <D> void doAction(int action, D param, Boolean isDo);
}
