/*
 * Converts a stored result into another type for NeuronCell.doTransform.
 */
package com.baidu.skeleton.neuron;

public interface INeuronTransformer<S, D> {

    D onTransform(S source);
}
