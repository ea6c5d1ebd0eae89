/*
 * Marks an object that can be told to restart through one method.
 */
package se.brasadex.algorithms.fragment.api;

public interface IsRestartable {
    public void restart();
}
