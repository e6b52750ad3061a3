/*
 * Notified by a NeuronLogic when it finishes, either normally or with an error.
 */
package com.baidu.skeleton.neuron;

public interface INeuronCallback {

    void onCompleted(NeuronLogic neuronLogic);

    void onError(NeuronLogic neuronLogic);

}
