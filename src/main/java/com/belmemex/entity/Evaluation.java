/*
 * Serializable class with no fields, so instances carry no state of their own.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class Evaluation implements Serializable {
}
