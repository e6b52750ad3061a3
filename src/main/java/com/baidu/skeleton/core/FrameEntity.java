/*
 * Empty class; it declares no fields or methods.
 */
package com.baidu.skeleton.core;

public class FrameEntity {
}
