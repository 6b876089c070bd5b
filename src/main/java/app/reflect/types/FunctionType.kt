/*
 * Marks a function's return type; adds nothing beyond annotation access.
 */
package app.reflect.types

interface FunctionType : Annotated
