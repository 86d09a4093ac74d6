/*
 * Declares an empty public class with no fields or methods.
 */
package br.gov.ce.seduc.luzdosaber;

public class TesteXML {

}
