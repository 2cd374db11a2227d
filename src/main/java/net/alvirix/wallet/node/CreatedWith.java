/*
 * An empty Serializable class with no fields or methods.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

public class CreatedWith implements Serializable {
}
