package com.zennolio.gamesdk.net.model;

// No caller reads a field of this answer.
public class HeepayInfo {
}
