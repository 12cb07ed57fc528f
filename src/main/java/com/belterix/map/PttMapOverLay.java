/*
 * Declares an empty class with no fields or methods.
 */
package com.belterix.map;

public class PttMapOverLay{

}
