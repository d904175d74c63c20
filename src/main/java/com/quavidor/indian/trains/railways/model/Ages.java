package com.quavidor.indian.trains.railways.model;

/**
 * An age chip: code, display name and whether it is chosen, the same fields as a class chip.
 */
public class Ages extends Classes {
}
