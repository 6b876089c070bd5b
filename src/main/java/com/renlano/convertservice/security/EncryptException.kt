/*
 * Declares an exception type that carries no message or cause of its own.
 */
package com.renlano.convertservice.security

class EncryptException : Exception()
