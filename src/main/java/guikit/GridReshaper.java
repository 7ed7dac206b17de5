/*
 * Lays out a whole Network; Main builds one and calls Reshape.
 */
package guikit;

import neuroml.model.network.Network;

public interface GridReshaper {
    void Reshape(Network net);
}
