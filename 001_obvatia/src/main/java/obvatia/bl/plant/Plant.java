package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {
	private String code;
	private String name;
	private Language language;

	public Plant() {
	}

	public Plant(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}
}
