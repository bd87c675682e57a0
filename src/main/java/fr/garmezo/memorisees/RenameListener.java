/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package fr.garmezo.memorisees;

public class RenameListener {
}
