/*
 * Declares an empty class with no fields or methods.
 */
package com.belterix.taxi.data;

public class RegisterStatus {
}
