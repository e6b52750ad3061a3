/*
 * Links an Rx subscriber to a NeuronLogic: stream completion or error runs doInnerCompleted or
 * doInnerError. Emitted items are ignored, so results must reach the logic some other way.
 */
package com.baidu.skeleton.neuron;

import rx.Subscriber;

public class NeuronSubscriber<T> extends Subscriber<T> {

    private NeuronLogic mNeuronCell;

    public NeuronSubscriber(NeuronLogic neuronCell) {
        mNeuronCell = neuronCell;
    }

    @Override
    public void onCompleted() {
        if (mNeuronCell != null) {
            mNeuronCell.doInnerCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mNeuronCell != null) {
            mNeuronCell.doInnerError();
        }
    }

    @Override
    public void onNext(T object) {

    }
}
