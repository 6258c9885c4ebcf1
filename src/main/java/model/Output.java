package model;

/**
 * What a mapping.Mapper gives.
 */
public interface Output {
}
