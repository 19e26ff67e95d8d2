/*
 * Checks that the Wearer and ModifyWearer bindings survive a JAXB round trip. Each object is
 * filled, marshalled under a root element named after its class, read back and compared field by
 * field, and the element names in the written XML are checked in order. Fields never set must stay
 * unset after reading, as shown by the isSet methods.
 */
package obvatia.webservice.generated.xmlbindings;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.addwearerrequest.Wearer;
import obvatia.webservice.generated.xmlbindings.addwearerrequest.WearerEmployment;
import obvatia.webservice.generated.xmlbindings.modifywearerrequest.ModifyWearer;
import obvatia.webservice.generated.xmlbindings.workorderrequesttype.WorkOrderRequestType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WearerBindingTest {

    @Test
    void wearerAndModifyWearerRoundTripThroughXml() throws Exception {
        Wearer wearer = new Wearer();
        wearer.setCustomerNumber(1042L);
        wearer.setWearerNumber(7L);
        wearer.setFullName("Anna Berg");
        wearer.setFirstName("Anna");
        wearer.setGender("F");
        wearer.setDummyForPool(Boolean.FALSE);
        wearer.setDateActive(new DateTimeStamp());
        wearer.setWorkOrderRequest(new WorkOrderRequestType());
        wearer.getWearerEmployment().add(new WearerEmployment());

        StringWriter xml = new StringWriter();
        Wearer read = roundTrip(Wearer.class, wearer, xml);
        // The expected list fixes both which elements are written and their order, so a change to
        // a binding's property order or element names fails here; the empty DateTimeStamp,
        // WorkOrderRequestType and WearerEmployment values still each give one element.
        assertEquals(List.of("Wearer", "customerNumber", "WearerNumber", "FullName", "FirstName", "Gender",
                "DummyForPool", "DateActive", "WearerEmployment", "WorkOrderRequest"), elements(xml));
        assertEquals(1042L, read.getCustomerNumber());
        assertEquals(7L, read.getWearerNumber());
        assertEquals("Anna Berg", read.getFullName());
        assertEquals("Anna", read.getFirstName());
        assertEquals("F", read.getGender());
        assertEquals(Boolean.FALSE, read.isDummyForPool());
        assertTrue(read.isSetDateActive() && read.isSetWorkOrderRequest());
        assertEquals(1, read.getWearerEmployment().size());
        assertFalse(read.isSetDateInactive() || read.isSetRemark() || read.isSetSearchName());

        ModifyWearer modify = new ModifyWearer();
        modify.setFullName("Anna Lind");
        modify.setDummyForPool(Boolean.TRUE);
        modify.setDateActive(new DateTimeStamp());
        modify.setRemark("married");

        xml = new StringWriter();
        ModifyWearer readModify = roundTrip(ModifyWearer.class, modify, xml);
        assertEquals(List.of("ModifyWearer", "FullName", "DummyForPool", "DateActive", "Remark"), elements(xml));
        assertEquals("Anna Lind", readModify.getFullName());
        assertEquals(Boolean.TRUE, readModify.isDummyForPool());
        assertEquals("married", readModify.getRemark());
        assertTrue(readModify.isSetDateActive());
        assertFalse(readModify.isSetGender());
    }

    private static <T> T roundTrip(Class<T> type, T value, StringWriter xml) throws Exception {
        JAXBContext context = JAXBContext.newInstance(type);
        // The root element gets the class's simple name and no namespace. Wrapping the value in a
        // JAXBElement lets it be marshalled as root whether or not the class carries a root
        // annotation, and unmarshalling with the declared type gives back such a wrapper, whose
        // value is returned.
        QName name = new QName(type.getSimpleName());
        context.createMarshaller().marshal(new JAXBElement<T>(name, type, value), xml);
        return context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml.toString())), type).getValue();
    }

    private static List<String> elements(StringWriter xml) {
        List<String> names = new ArrayList<String>();
        // Captures the names of start and empty tags written without attributes, as <Remark> or
        // <DateActive/>; end tags fail because '/' can't start a \w name, and the <?xml
        // declaration is skipped because '?' isn't a word character.
        Matcher m = Pattern.compile("<(\\w+)[/>]").matcher(xml.toString());
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }
}
