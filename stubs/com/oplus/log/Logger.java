// Stands in for the vendor log SDK's Logger (com.oplus.log): the file logger the SDK creates at start. Only the
// type is used so far; its members come with the callers that call them.
package com.oplus.log;

public class Logger {
}
