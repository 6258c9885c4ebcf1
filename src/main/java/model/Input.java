package model;

/**
 * What a mapping.Mapper reads.
 */
public interface Input {
}
