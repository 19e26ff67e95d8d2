package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WearerEmployment complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment")
public class WearerEmployment {

}
