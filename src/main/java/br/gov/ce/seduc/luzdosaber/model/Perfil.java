/*
 * Lesson profiles, each owning one or more numeric ids and a string name; getByValue maps an id
 * back to the profile that owns it.
 */
package br.gov.ce.seduc.luzdosaber.model;

public enum Perfil {
	
	LER(new int[] {1, 2}, "lds-ler"), COMECAR(new int[] {3, 4}, "lds-comecar"), KARAOKE(new int[] {5}, "lds-karaoke");
	
	private int[] ids;
	private String name;
	
	private Perfil(int[] ids, String name) {
		this.ids = ids;
		this.name = name;
	}

	public int[] getIds() {
		return ids;
	}

	public void setIds(int[] ids) {
		this.ids = ids;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Linear scan in declaration order that returns the first profile listing the value. For
	 * example, 4 gives COMECAR, while an id no profile lists, such as 0 or 6, gives null.
	 */
	public static Perfil getByValue(int value) {
        for (Perfil p : Perfil.values()) {
            for (int id : p.ids) {
		        if (value == id) {
		            return p;
		        }
            }
	    }
	    return null;
	}
}
