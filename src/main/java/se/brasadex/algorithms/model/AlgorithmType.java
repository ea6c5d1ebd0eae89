/*
 * Two kinds of algorithm: one-handed or two-handed.
 */
package se.brasadex.algorithms.model;

public enum AlgorithmType {
    OneHanded,
    TwoHanded
    ;
}
