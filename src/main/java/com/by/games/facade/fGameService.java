/*
 * Declares an empty public class with no fields or methods.
 */
package com.by.games.facade;

public class fGameService { 
}
