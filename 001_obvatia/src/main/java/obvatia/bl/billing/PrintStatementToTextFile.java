package obvatia.bl.billing;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

@Service
@Scope("prototype")
public class PrintStatementToTextFile {

	public void printStatementsOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, ArrayList<Long> statementNumbers,
			int sortingType) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
