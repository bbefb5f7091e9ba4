package com.aldevex.models;

/**
 * What the WalkScore parsers return.
 */
public interface WalkScoreData {
}
