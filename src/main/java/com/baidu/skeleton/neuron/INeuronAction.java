/*
 * Handler that a NeuronView calls with an action code and a parameter.
 */
package com.baidu.skeleton.neuron;

public interface INeuronAction<T> {
    <P, V> V onAction(NeuronView<T> neuronView, int action, P param);
}
