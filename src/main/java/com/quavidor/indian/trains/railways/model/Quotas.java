package com.quavidor.indian.trains.railways.model;

/**
 * A quota chip: code, display name and whether it is chosen, the same fields as a class chip.
 */
public class Quotas extends Classes {
}
