/*
 * Returns a fixed text, and joins two strings by plain concatenation.
 */
package br.gov.ce.seduc.luzdosaber;

public class TesteAMF {
	
	public String teste() {
		return "Testando com o Marcos. AMF................!!!!!!!!!!!!??????????????";
	}
	
	public String junta(String a, String b) {
		return (a + b);
	}
	
}
