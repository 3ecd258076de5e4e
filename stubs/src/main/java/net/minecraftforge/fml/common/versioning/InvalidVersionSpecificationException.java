// Stand-in for the modding platform's net.minecraftforge.fml.common.versioning.InvalidVersionSpecificationException: only the members miteren calls.
package net.minecraftforge.fml.common.versioning;

public class InvalidVersionSpecificationException extends Exception {
    public InvalidVersionSpecificationException(String message) {
        super(message);
    }
}
